/*
 * Empty interface that only extends WebServiceMarker and adds no methods.
 */
package m1x.webservice;

public interface WebServiceApi extends WebServiceMarker
{
}
