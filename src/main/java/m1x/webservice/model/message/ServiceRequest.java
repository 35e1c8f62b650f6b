/*
 * Holds the request payload as a single string; both constructors store the payload unchanged.
 */
package m1x.webservice.model.message;

/**
 * Web service request payload.
 */
public class ServiceRequest
{
    public String payload;

    public ServiceRequest(String payload)
    {
        this.payload = payload;
    }

    public ServiceRequest(String payload, boolean isPayloadJsonString)
    {
        this.payload = payload;
    }
}
