/* Stand-in for the MSAL client library (see PublicClientApplication). */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Holds only the single-account creation listener; the MSAL interface also declares the token
 * calls such as acquireToken.
 */
public interface IPublicClientApplication {
    interface ISingleAccountApplicationCreatedListener {
        void onCreated(ISingleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
