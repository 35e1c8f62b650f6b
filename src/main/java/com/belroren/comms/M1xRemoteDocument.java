/*
 * Holds where one file lives on the web service's file interface, plus the session and credential
 * values needed to fetch it, and turns them into a path or a download URL. The constructor copies
 * session and authentication data from the user and takes a new transaction id from the marker,
 * which must be a CommunicationHelper. Custom serialization writes the eleven string fields with
 * writeUTF in a fixed order and reads them back in that same order. Equality and hashing use only
 * baseUrl, remoteType, remoteId and domain, so documents for the same file under different
 * sessions compare equal.
 */
package com.belroren.comms;

import android.net.Uri;

import com.belroren.comms.model.M1xWebServiceUser;

import app.comm.data.CommunicationHelper;
import app.comm.util.CursorHelper;
import m1x.webservice.WebServiceMarker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * The M1xRemoteDocument represents a document that is stored on the web service
 * file restapi.
 */
public final class M1xRemoteDocument implements Serializable {

    /**
     * The stream layout comes from writeObject and readObject, not from default field
     * serialization.
     */
    public static final long serialVersionUID = 1L;

    public String baseUrl;
    public String remoteId;
    public String remoteType;

    public String appName;
    public String baseTransactionid;
    public String sessionId;
    public String sessionEndDT;

    public String userId;
    public String password;
    public String authToken;
     public String domain;

    public M1xRemoteDocument(M1xWebServiceUser user, WebServiceMarker marker, String baseUrl, String appName, String resourceId, String remoteType) {
        this.baseUrl = baseUrl;
        this.remoteId = resourceId;
        this.remoteType = remoteType;
        this.appName = appName;
        // The cast throws ClassCastException for any marker that is not a CommunicationHelper.
        this.baseTransactionid = ((CommunicationHelper) marker).createRequestId();

        this.domain = user.domain;
        this.sessionId = user.sessionKey;
        this.sessionEndDT = user.sessionEndDT;
        this.userId = user.id;
        this.password = user.password;
        this.authToken = user.authToken;
    }


    /**
     * The field order must match writeObject exactly. readUTF reads unnamed, length-prefixed
     * strings, so reordering one side would silently swap values between fields.
     */
    private void readObject(ObjectInputStream stream) throws IOException {
        appName = stream.readUTF();
        baseUrl = stream.readUTF();
        remoteType = stream.readUTF();
        remoteId = stream.readUTF();
        baseTransactionid = stream.readUTF();
        domain = stream.readUTF();
        sessionId = stream.readUTF();
        sessionEndDT = stream.readUTF();
        userId = stream.readUTF();
        password = stream.readUTF();
        authToken = stream.readUTF();
    }

    /**
     * writeUTF throws NullPointerException on a null field, so every field must be set before
     * serializing, and each string must encode to at most 65535 bytes.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeUTF(appName);
        stream.writeUTF(baseUrl);
        stream.writeUTF(remoteType);
        stream.writeUTF(remoteId);
        stream.writeUTF(baseTransactionid);
        stream.writeUTF(domain);
        stream.writeUTF(sessionId);
        stream.writeUTF(sessionEndDT);
        stream.writeUTF(userId);
        stream.writeUTF(password);
        stream.writeUTF(authToken);
    }

    /**
     * Retrieves the path of the document in an M1x file system.
     * <p>
     * @return The path of the document.
     */
    public String buildPath() {
        return new StringBuilder(baseUrl).append('/').append(domain).append('/').append(remoteType).append('/').append(remoteId).toString();
    }

    /**
     * Retrieves the url to download the document from the M1x restapi
     * service.
     * <p>
     * @return      The remote document url.
     */
    public URL buildDownloadUrl() throws MalformedURLException {

        StringBuilder service = new StringBuilder();
        Random random =  new Random();
        // Each call appends a new random 32-bit value in hex, up to eight digits, to the base
        // transaction id, for example the base id followed by a hyphen and a suffix such as
        // 1a2b3c.
        service.append(baseTransactionid).append('-').append(Integer.toHexString(random.nextInt()));

        // Uri.Builder percent-encodes each query value and appends the parameters after any path
        // or query that baseUrl already has.
        Uri url = Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("fileName", remoteId)
            .appendQueryParameter("sessionId", sessionId)
            .appendQueryParameter("fileType", String.valueOf(remoteType))
            .appendQueryParameter("startByte", String.valueOf(0))
            .appendQueryParameter("sessionEndDt", sessionEndDT)
            .appendQueryParameter("appName", appName)
            .appendQueryParameter("userId", userId)
            .appendQueryParameter("password", password)
            .appendQueryParameter("authToken", authToken)
            .appendQueryParameter("transactionId", service.toString())
            .appendQueryParameter("domain", domain)
        .build();

        // Going through the string form lets java.net.URL reject a malformed result with
        // MalformedURLException.
        return new URL(url.toString());
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        M1xRemoteDocument doc = (M1xRemoteDocument) o;

        // This must stay in step with hashCode, which mixes the same four fields.
        return  baseUrl.equals(doc.baseUrl)
            &&  this.remoteType.equals(doc.remoteType)
            &&  this.remoteId.equals(doc.remoteId)
            &&  domain.equals(doc.domain);
    }

    @Override
    public int hashCode() {
        // Mixing exactly the four fields that equals compares means equal documents get equal hash
        // codes.
        int result = baseUrl.hashCode() * 31;

        result = CursorHelper.combineHash(remoteType, result, 31);
        result = CursorHelper.combineHash(remoteId, result, 31);
        result = result + domain.hashCode();

        return result;
    }

    @Override
    public String toString() {
        // Only the path is printed, so session and credential fields never appear in string
        // output.
        return buildPath();
    }

}
