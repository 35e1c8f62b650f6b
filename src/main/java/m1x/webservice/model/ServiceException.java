package m1x.webservice.model;

/**
 * Service exception information.
 */
public class ServiceException
{
    /**
     * Shared fallback with code -1 and source "Client Library"; its fields are public and mutable,
     * so changes reach every user.
     */
    public static final ServiceException UNKNOWN_EXCEPTION = new ServiceException(-1,
                                                                                  "Unknown exception occurred.", "", "Client Library");

    public int exceptionCode;
    /**
     * Message description of the error
     */
    public String message;
    /**
     * When the exception was thrown
     */
    public String thrownAt;
    /**
     * System component the error comes from, e.g. M1x, Coins, System or Client Library
     */
    public String source;
    /**
     * Left at 0 when the four-argument constructor is used.
     */
    public int statusCode;

    public ServiceException(int exceptionCode, String message, String thrownAt, String source)
    {
        this.exceptionCode = exceptionCode;
        this.message = message;
        this.thrownAt = thrownAt;
        this.source = source;
    }

    public ServiceException(int exceptionCode, String message, String thrownAt, String source, int statusCode)
    {
        this.exceptionCode = exceptionCode;
        this.message = message;
        this.thrownAt = thrownAt;
        this.source = source;
        this.statusCode = statusCode;
    }

    /**
     * Checks if the exception can be solved by re-invoking the request: codes 1001 and 1000 from the service.
     */
    public boolean isRetryable()
    {
        if (isFromService())
        {
            switch (exceptionCode)
            {
                case 1001:
                case 1000:
                    return true;
            }
        }
        return false;
    }

    /**
     * Checks if the exception is one of the known recoverable ones: client library -2 or -3,
     * service 1003 or 1002, or Coins -3.
     */
    public boolean isRecoverable()
    {
        // The source checks compare exact strings, so casing or spelling differences make both
        // checks return false.
        if ("Client Library".equals(source))
        {
            switch (exceptionCode)
            {
                case -2:
                case -3:
                    return true;
            }
        }
        if (isFromService())
        {
            switch (exceptionCode)
            {
                case 1003:
                case 1002:
                    return true;
            }
        }
        // Code -3 counts as recoverable for both "Client Library" and "Coins".
        if ("Coins".equals(source))
        {
            switch (exceptionCode)
            {
                case -3:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Checks if the exception was emitted on the server
     */
    public final boolean isFromService()
    {
        // "M1x" and "System" are the sources treated as server-side.
        return "M1x".equals(source) || "System".equals(source);
    }

    @Override
    public String toString()
    {
        return "{\n" +
                "exceptionCode:" + exceptionCode + '\n' +
                ", message:'" + message + "'\n" +
                ", thrownAt:'" + thrownAt + "'\n" +
                ", source:'" + source + "'\n" +
                ", statusCode:'" + statusCode + "'\n" +
                '}';
    }
}
