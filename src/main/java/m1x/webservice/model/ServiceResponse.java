package m1x.webservice.model;

import m1x.webservice.model.message.ResponseHeader;

/**
 * Service response information.
 */
public class ServiceResponse
{
    public ResponseHeader header;
    public webservice.header.ResponseHeader reply;

    /**
     * A response built this way has no reply, so getException reads the header.
     */
    public ServiceResponse(ResponseHeader header)
    {
        this.header = header;
        reply = null;
    }

    public ServiceResponse(ResponseHeader header, webservice.header.ResponseHeader reply)
    {
        this.header = header;
        this.reply = reply;
    }

    /**
     * Creates a new response indicating an error occurred.
     *
     * @param transactionId Transaction id.
     * @param code          Error code.
     * @param message       Error message.
     * @param thrownAt      Time and day when the exception is thrown.
     */
    public static ServiceResponse createError(String transactionId, int code, String message, String thrownAt)
    {
        // Errors created on the client always use the source "Client Library".
        ServiceException exception = new ServiceException(code, message, thrownAt, "Client Library");
        ResponseHeader header = new ResponseHeader(false, exception, null, transactionId);
        return new ServiceResponse(header);
    }

    /**
     * Returns the exception object from the response.
     */
    public ServiceException getException()
    {
        // A present reply takes precedence over the header; a null header with no reply throws
        // NullPointerException.
        return (reply == null) ? header.exception : reply.exception;
    }
}
