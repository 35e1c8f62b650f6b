/*
 * Holds a human-readable description and detail together with an integer code; all three fields
 * are final and are set once by the constructor.
 */
package m1x.webservice.model;

/**
 * Status information.
 */
public class StatusInfo
{
    /**
     * Human readable description
     */
    public final String description;
    /**
     * Human readable details
     */
    public final String detail;
    public final int code;

    public StatusInfo(String description, String detail, int code)
    {
        this.description = description;
        this.detail = detail;
        this.code = code;
    }
}
