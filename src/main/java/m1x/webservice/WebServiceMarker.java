package m1x.webservice;

/**
 * Web service marker
 */
public interface WebServiceMarker
{
}
