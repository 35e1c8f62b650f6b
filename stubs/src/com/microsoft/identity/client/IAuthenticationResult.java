/* Stand-in for the MSAL client library (see PublicClientApplication). */
package com.microsoft.identity.client;

/**
 * Only getAccessToken here; the MSAL interface also gives the account, scopes, expiry and
 * authorization header.
 */
public interface IAuthenticationResult {
    String getAccessToken();
}
