/* Stand-in for the MSAL client library (see PublicClientApplication). */
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    /**
     * MSAL's exception also carries an error code, read by getErrorCode(); this one holds only a
     * message.
     */
    public MsalException(String message) {
        super(message);
    }
}
