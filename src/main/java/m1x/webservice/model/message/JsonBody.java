/*
 * Holds a request body as JSON text; the JSONObject constructor serializes once, at construction
 * time.
 */
package m1x.webservice.model.message;

import org.json.JSONObject;

/**
 * JSON Post parameters
 */
public class JsonBody
{
    public String json;

    public JsonBody(String jsonParameter)
    {
        this.json = jsonParameter;
    }


    public JsonBody(JSONObject queryParams)
    {
        json = queryParams.toString();
    }
}
