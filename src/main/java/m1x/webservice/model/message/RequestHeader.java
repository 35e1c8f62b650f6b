/*
 * Holds the application, user, session and transaction values that go with each web service call.
 * A header can be built from explicit values, from a user object, as a copy of another header, or
 * by parsing JSON text. toJson() writes it back as a flat JSON object. Keys that the parser does
 * not strip are kept in extras and written back out by toJson().
 */
package m1x.webservice.model.message;

import android.util.ArrayMap;

import com.belroren.comms.model.M1xWebServiceUser;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * M1x Web service header
 */
public class RequestHeader implements Cloneable
{
    /**
     * The application name and version, the client time and the transactionId-free identity fields
     * marked final are fixed once set; user, session and transaction values can be changed after
     * construction.
     */
    public final String applicationName;
    public final String applicationVersion;
    public String userId;
    public String password;
    public String sessionKey;
    public String authenticationToken;
    public String domain;
    public String role;


    public final String clientDateTime;
    public String sessionEndDateTime;
    public String transactionId;
    /**
     * Holds any key/value pairs beyond the named fields; every constructor starts it as a new,
     * empty ArrayMap unless parsing fills it.
     */
    public Map<String, String> extras;
    public String logLevel;
    public boolean asynchronous;

    /**
     * The channel argument is stored as logLevel.
     */
    public RequestHeader(String appName, String version, String userId, String password, String sessionKey, String authenticationToken,
                         String domain, String clientRole, String clientDateTime, String sessionEndDateTime, String transactionId,
                         String channel, boolean asynchronous)
    {
        this.applicationName = appName;
        this.applicationVersion = version;
        this.userId = userId;
        this.password = password;
        this.sessionKey = sessionKey;
        this.authenticationToken = authenticationToken;
        this.domain = domain;
        this.role = clientRole;
        this.clientDateTime = clientDateTime;
        this.sessionEndDateTime = sessionEndDateTime;
        this.transactionId = transactionId;
        this.logLevel = channel;

        this.asynchronous = asynchronous;
        this.extras = new ArrayMap<>();
    }

    public RequestHeader(String appName, String version, M1xWebServiceUser user, String clientDateTime, String transactionId)
    {
        // A header built from a user always gets logLevel "PRODUCTION" and asynchronous false.
        this(appName, version, user.id, user.password, user.sessionKey,
             user.authToken, user.domain, user.role, clientDateTime,
             user.sessionEndDT,
             transactionId, "PRODUCTION", false);
    }

    /**
     * Creates a copy of the header.
     *
     * @param that Another header.
     */
    public RequestHeader(RequestHeader that)
    {
        // Only the named fields are copied; the copy gets its own empty extras map, so extras are
        // not carried over.
        this(that.applicationName, that.applicationVersion, that.userId, that.password,
             that.sessionKey,
             that.authenticationToken, that.domain, that.role, that.clientDateTime,
             that.sessionEndDateTime,
             that.transactionId, that.logLevel, that.asynchronous);
    }

    /**
     * Parses a header from JSON. A missing required key makes getString throw JSONException.
     * toJson() omits keys whose value is null, so a header with, say, a null sessionEndDateTime
     * cannot be parsed back from its own JSON.
     */
    public RequestHeader(String in) throws JSONException
    {
        JSONObject header = new JSONObject(in);
        applicationName = header.getString("applicationName");
        applicationVersion = header.getString("applicationVersion");
        userId = header.getString("userId");
        password = header.getString("password");
        // Unlike the keys around it, authenticationToken is optional; optString gives "" when it
        // is absent.
        authenticationToken = header.optString("authenticationToken");
        sessionKey = header.getString("sessionKey");
        domain = header.getString("domain");

        clientDateTime = header.getString("clientDT");
        sessionEndDateTime = header.getString("sessionEndDT");
        transactionId = header.getString("transactionId");
        role = header.optString("role", "");
        logLevel = header.optString("logLevel", "PRODUCTION");
        asynchronous = header.optBoolean("asynchronous", false);


        // role, logLevel and asynchronous are read but not removed, so they also land in extras.
        // getString coerces them to text, e.g. asynchronous true becomes the string "true".
        header.remove("applicationName");
        header.remove("applicationVersion");
        header.remove("userId");
        header.remove("password");
        header.remove("authenticationToken");
        header.remove("sessionKey");
        header.remove("domain");
        header.remove("clientDT");
        header.remove("sessionEndDT");
        header.remove("transactionId");

        this.extras = new ArrayMap<>();

        String key;
        String value;
        for (Iterator<String> entryIt = header.keys(); entryIt.hasNext(); )
        {
            key = entryIt.next();
            // getString coerces non-string values to text, so a nested object is stored as its
            // JSON string.
            value = header.getString(key);
            this.extras.put(key, value);
        }
    }

    public String toJson() throws JSONException
    {
        JSONObject header = new JSONObject();
        // Extras are written first so that the named fields below overwrite any extra with the
        // same key. For example, a "role" extra of "admin" is replaced by the role field.
        for (Map.Entry<String, String> pair : extras.entrySet())
        {
            header.put(pair.getKey(), pair.getValue());
        }
        header.put("applicationName", applicationName);
        header.put("applicationVersion", applicationVersion);
        header.put("userId", userId);
        header.put("password", password);
        header.put("sessionKey", sessionKey);
        header.put("authenticationToken", authenticationToken);
        header.put("domain", domain);
        header.put("role", role);

        header.put("clientDT", clientDateTime);
        header.put("sessionEndDT", sessionEndDateTime);
        header.put("transactionId", transactionId);
        header.put("logLevel", logLevel);
        header.put("asynchronous", asynchronous);
        return header.toString();
    }

    public boolean hasSessionEnd()
    {
        // An empty string counts as no session end, the same as null.
        return (sessionEndDateTime != null && !sessionEndDateTime.isEmpty());
    }

    @Override
    public String toString()
    {
        // Only the application name, domain and transaction id are printed.
        StringBuilder builder = new StringBuilder("M1xWebServiceRequestHeader{");
        builder.append("appName='")
               .append(applicationName).append('\'')
               .append(", domain='")
               .append(domain).append('\'')
               .append(", transactionId='")
               .append(transactionId).append('\'')
               .append('}');
        return builder.toString();
    }

}
