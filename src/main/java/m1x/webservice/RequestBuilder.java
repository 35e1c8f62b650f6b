/*
 * Builds a ServiceRequest from a transaction id, service name and operation plus optional body and
 * flags. Values are set through public fields or the chainable setters, each of which returns the
 * same builder. build() checks the combinations in a fixed order and throws IllegalStateException
 * on the first one that fails. It then copies the extra parameters and chooses the file path
 * string. Finally it passes everything to WebServiceHelper.createRequest.
 */
package m1x.webservice;

import android.text.TextUtils;
import android.util.ArrayMap;

import m1x.webservice.model.message.JsonBody;
import m1x.webservice.model.message.ServiceRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web service request builder
 */
public final class RequestBuilder
{
    public String transactionId;
    public String serviceName;
    public String operation;
    public JsonBody body;
    /**
     * -1 means no file mode; any other value makes build() require at least one entry in
     * filePaths.
     */
    public int fileMode = -1;
    public List<String> filePaths = new ArrayList<>();
    /**
     * Defaults to 0x02; build() rejects 0x104 and 0x108 before anything else is checked.
     */
    public int requestType = 0x02;
    public boolean deferred = false;
    public boolean passThrough = false;
    public boolean streamed = false;
    public boolean retryDisabled = false;
    public int startByte = 0;
    public boolean progressEnabled = false;
    public Map<String, String> extraParams = new ArrayMap<>();
    public String deferredTag;
    public boolean update = false;

    public RequestBuilder(String transactionId, String serviceName, String operation)
    {
        this.transactionId = transactionId;
        this.serviceName = serviceName;
        this.operation = operation;
    }

    public RequestBuilder withBody(JSONObject body)
    {
        // The JSONObject is serialized here once, so later changes to it are not seen by the
        // request.
        this.body = new JsonBody(body.toString());
        return this;
    }

    public RequestBuilder setRequestType(int requestType)
    {
        this.requestType = requestType;
        return this;
    }

    public RequestBuilder body(JsonBody body)
    {
        this.body = body;
        return this;
    }

    public RequestBuilder deferred(boolean deferred)
    {
        this.deferred = deferred;
        return this;
    }

    /**
     * A tag only passes build() when deferred(true) has also been set.
     */
    public RequestBuilder deferredTag(String deferredTag)
    {
        this.deferredTag = deferredTag;
        return this;
    }

    public RequestBuilder retryDisabled(boolean retryDisabled)
    {
        this.retryDisabled = retryDisabled;
        return this;
    }

    public ServiceRequest build()
    {
        final boolean isStreamingDownload = 0x104 == requestType;
        final boolean isStreamingUpload = 0x108 == requestType;
        final boolean mustHaveBody = !isStreamingDownload && !isStreamingUpload;

        // file id and extension can never be set on this builder, so both streaming types are rejected
        if (isStreamingDownload)
        {
            throw new IllegalStateException("filePath, fileExtension, or fileId  are not set");
        } else if (isStreamingUpload)
        {
            throw new IllegalStateException("fileId and fileExtension are not set");
        }

        // Because both streaming types have already thrown, mustHaveBody is always true at this
        // point, so a null body fails here.
        if (transactionId == null || serviceName == null || operation == null || (mustHaveBody && body == null))
        {
            throw new IllegalStateException("Transaction id, service name, operation, or request body are not set");
        }

        if (fileMode != -1 && filePaths.isEmpty())
        {
            throw new IllegalStateException("File path(s) are not set");
        }

        if (passThrough && streamed)
        {
            throw new IllegalStateException("PassThrough and stream is not supported");
        }

        // Deferred without a tag is allowed; only a tag without deferred is refused.
        if (!deferred && deferredTag != null)
        {
            throw new IllegalStateException("Deferred tag is defined but the request is not deferred");
        }

        JsonBody requestBody = body;
        // The extras are copied into a fresh map so that entries added below never change the
        // builder's own extraParams.
        Map<String, String> requestExtraParams = new ArrayMap<>();
        requestExtraParams.putAll(extraParams);
        if (requestType == 0x104)
        {
            if (requestBody == null)
            {
                requestBody = new JsonBody("<?>");
            }

            requestExtraParams.put("startByte", String.valueOf(startByte));
            requestExtraParams.put("fileId", "null");
            requestExtraParams.put("fileExtension", "null");
        }

        if (requestType == 0x108)
        {
            requestBody = new JsonBody("");
            requestExtraParams.put("startByte", String.valueOf(startByte));
            requestExtraParams.put("fileName", "null");
            requestExtraParams.put("fileType", null);
        }

        String filePath = null;

        if (!filePaths.isEmpty())
        {
            // Modes 0x02 and 0x03 send every path joined by File.pathSeparator, e.g. ["a","b"]
            // becomes "a:b" on Android; any other mode sends only the first path, "a".
            filePath = (fileMode == 0x02 || fileMode == 0x03) ?
                       TextUtils.join(File.pathSeparator, filePaths) :
                       filePaths.get(0);
        }

        return WebServiceHelper.createRequest(transactionId, serviceName, null, null, operation, null,
                               requestBody, fileMode, filePath, progressEnabled, requestType,
                               deferred, deferredTag, update, passThrough,
                               streamed, retryDisabled, requestExtraParams);
    }
}
