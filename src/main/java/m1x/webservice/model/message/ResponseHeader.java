/*
 * Parses the header of a service response from JSON, or builds one directly for errors raised on
 * the client side. The parsing constructor requires a notifications array and the success and
 * transactionId keys. It turns an optional exception object into a ServiceException, keeping the
 * source given in the JSON. serverDateTime and serviceVersion default to "" when absent.
 */
package m1x.webservice.model.message;

import android.annotation.SuppressLint;

import m1x.webservice.model.ServiceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * M1x header response
 */
public class ResponseHeader
{
    public boolean success;
    /**
     * Server date and time, empty if not sent
     */
    public String serverDateTime;
    public ServiceException exception;
    public String transactionId;
    /**
     * Value of "m1xVersion", empty if not sent
     */
    public String serviceVersion;

    @SuppressLint("WrongConstant")
    public ResponseHeader(JSONObject in) throws JSONException
    {
        // getJSONArray throws JSONException when notifications is missing, even though the list is
        // not kept on this object.
        JSONArray arrayJson = in.getJSONArray("notifications");
        ServiceException exception = null;
        if (in.has("exception"))
        {
            JSONObject exJson = in.getJSONObject("exception");
            // exceptionCode falls back to -1 when absent, while message, thrownAt and source must
            // all be present or getString throws. The statusCode of the exception stays 0.
            exception = new ServiceException(
                    exJson.optInt("exceptionCode", -1),
                    exJson.getString("message"),
                    exJson.getString("thrownAt"),
                    exJson.getString("source")
                                            );
        }

        int n = arrayJson.length();
        List<String> notifications;
        if (n > 0)
        {
            notifications = new ArrayList<>();
            for (int i = 0; i < n; i++)
            {
                notifications.add(arrayJson.getString(i));
            }
        } else
        {
            notifications = Collections.emptyList();
        }

        success = in.getBoolean("success");
        serverDateTime = in.optString("serverDT", "");
        this.exception = exception;
        this.transactionId = in.getString("transactionId");
        // isNull is true both for a missing key and for a JSON null, so either case yields "".
        if (!in.isNull("m1xVersion"))
        {
            this.serviceVersion = in.optString("m1xVersion");
        } else
        {
            this.serviceVersion = "";
        }
    }

    @Override
    public String toString()
    {
        // Prints only the transaction id and the success flag.
        StringBuilder builder = new StringBuilder("M1xWebServiceResponseHeader{");
        builder.append("transactionId='")
               .append(transactionId).append('\'')
               .append(", success=")
               .append(success).append('}');

        return builder.toString();
    }

    /**
     * Used for client-side errors; serverDateTime and serviceVersion stay null here, unlike the ""
     * the parsing constructor sets.
     */
    public ResponseHeader(boolean success, ServiceException exception, ArrayList<String> notifications, String transactionId)
    {
        this.success = success;
        this.exception = exception;
        this.transactionId = transactionId;
    }
}
