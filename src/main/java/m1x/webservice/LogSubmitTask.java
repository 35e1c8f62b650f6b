/*
 * Sends one log entry to the logging service when run. The constructor captures the message
 * fields, the header and a transaction prefix. run() packs the four text fields into a JSON
 * object, wraps it as a JsonBody and passes it with the header to WebServiceHelper.callService for
 * the SubmitLog operation of M1xLogging.
 */
package m1x.webservice;

import android.util.Log;

import m1x.webservice.model.message.JsonBody;
import m1x.webservice.model.message.RequestHeader;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogSubmitTask implements Runnable
{
    public final String message;
    public final String messageSource;
    public final String messageType;
    public final String attachment;
    public final RequestHeader header;
    public final String transactionPrefix;

    public LogSubmitTask(String message, String messageSource, String messageType, String attachment, String transactionPrefix, RequestHeader header)
    {
        this.message = message;
        this.messageSource = messageSource;
        this.messageType = messageType;
        this.attachment = attachment;
        this.transactionPrefix = transactionPrefix;
        this.header = header;
    }

    @Override
    public void run()
    {
        JsonBody body;
        JSONObject json = new JSONObject();
        try
        {
            // Android's JSONObject.put removes the key when the value is null, so any null field
            // is left out of the body instead of being sent as null.
            json.put("message", message);
            json.put("messageSource", messageSource);
            json.put("messageType", messageType);
            json.put("attachment", attachment);

            body = new JsonBody(json.toString());
            // The transaction id is the prefix with "L" appended, e.g. prefix "T42" gives "T42L".
            WebServiceHelper.callService(transactionPrefix + "L", "M1xLogging", null, null, "SubmitLog", header, body, -1, null, 1, true, false,
                            false, false, true);
        }
        catch (JSONException ex)
        {
            // A JSON failure is only logged: no request is sent and nothing is rethrown to the
            // caller.
            Log.e("M1xWebServiceConsumer", "Exception calling logging", ex);
        }
    }
}
