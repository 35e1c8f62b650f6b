/*
 * Turns a JSON response message into an immutable header holding its first body object and a
 * success flag. parse reads the shared header fields with defaults and takes element 0 of the body
 * array as the body. An action of EXCEPTION, in any letter case, marks a failure and attaches a
 * ServiceException carrying exceptionMessage.
 */
package webservice.header;

import m1x.webservice.model.ServiceException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The header of a web service response message.
 */
public final class ResponseHeader extends WebServiceHeader {

    public final String version ;
    public final JSONObject body ;    // A json object.
    public final boolean success ;
    public final ServiceException exception ;

    public ResponseHeader( String id, String action, String entity, String from, String created, String version,
                    JSONObject aBody, boolean success, ServiceException exception){
        super( id, action, entity, from, created );
        this.version = version ;
        body = aBody ;
        this.success = success ;
        this.exception = exception ;
    }

    /**
     * Creates a header from a JSON response message.
     */
    public static ResponseHeader parse(JSONObject src) {
        String id = src.optString("id");
        // A missing action defaults to EXCEPTION, so a message without one is parsed as a failure.
        String action = src.optString("action", "EXCEPTION");
        String entity = src.optString("entity");
        String from = src.optString("from", "COINS");
        String created = src.optString("created");
        String version = src.optString("version", "");

        // optString returns an empty string when the key is absent, so exceptionMessage is not
        // null here.
        String exceptionMessage = src.optString("exceptionMessage");


        JSONArray header = src.optJSONArray("body");
        JSONObject body = null;
        if (header != null){
            body = header.optJSONObject(0);
        }else{
            body = null;
        }

        // A missing body array, an empty one or a first element that is not an object all give an
        // empty object, so body is never null.
        if (body == null) {
            body = new JSONObject();
        }


        boolean success = !"EXCEPTION".equalsIgnoreCase(action);

        ServiceException serviceException = null;

        if (!success) {
            int code = -1;
            // Messages containing [SY703] get code -3; every other failure gets -1.
            if( exceptionMessage != null && exceptionMessage.contains("[SY703]")){
                code = -3;
            }
            serviceException = new ServiceException(code, exceptionMessage, "", "Coins");
        }

        return new ResponseHeader(id, action, entity, from, created, version, body, success, serviceException);
    }

}
