/*
 * Empty abstract base type extended by MediaTypes; it declares no members.
 */
package m1x.webservice;

public abstract class HttpClientBase {
}
