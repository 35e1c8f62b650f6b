/*
 * Builds the JSON text of an UPDATE request from a RequestHeader's credentials and an optional
 * JSON body string. The constructor fixes the action UPDATE, the sender M1x and the current time
 * as formatted by WebServiceHelper, copies the user id, password and token, and parses the body.
 * compose adds these fields to the base header JSON and wraps the body in an array.
 */
package webservice.header;

import android.util.Log;

import m1x.webservice.WebServiceHelper;
import m1x.webservice.model.message.JsonBody;
import m1x.webservice.model.message.RequestHeader;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header of an update request.
 */
public class UpdateRequestHeader extends WebServiceHeader {

    public final boolean testMode;
    // Identity token
    public final String user;
    public final String password;
    public final String authToken;

    // Body
    public final JSONObject body;


    public UpdateRequestHeader(String id, String entity,
                               final RequestHeader requestHead,
                               final JsonBody jsonBody) throws JSONException {
        super(id, "UPDATE", entity, "M1x", WebServiceHelper.format(new Date()) );
        String requestor = requestHead.userId;
        final String pwd = requestHead.password;
        String token = requestHead.authenticationToken;

        JSONObject body;
        // A null body string gives an empty object; malformed JSON makes the constructor throw
        // JSONException.
        if (jsonBody.json == null){
            body = new JSONObject();
        }else{
            body = new JSONObject(jsonBody.json);
        }

        testMode = false;
        user = requestor ;
        password = pwd ;
        authToken = token ;
        this.body = body;
    }


    public String compose(){

        JSONObject jsonBody = null ;
        try {
            jsonBody = toJson();
            // testMode is always false here, because the constructor is its only assignment.
            jsonBody.put( "testMsg", testMode ) ;
            jsonBody.put( "user", user ) ;
            jsonBody.put( "password", password ) ;
            jsonBody.put( "AuthToken", authToken ) ;


            JSONArray bodyArray = new JSONArray();

            // An empty body is sent as an empty array rather than as an array holding an empty
            // object.
            if (body.length() > 0) {
                bodyArray.put(body);
            }

            jsonBody.put( "body", bodyArray ) ;

        } catch (JSONException e) {
            Log.e( "OAWebServiceReqHeader", "Fail to compose header", e ) ;
        }
        // jsonBody is null only if toJson itself threw; a failure in a later put still returns the
        // fields added so far.
        return jsonBody == null ? "" : jsonBody.toString() ;
    }

}
