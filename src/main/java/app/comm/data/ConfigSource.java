/*
 * Abstract web-service source that reports a numeric code and an array of keys; each instance's
 * initializer first makes sure the ServiceLocator singleton exists.
 */
package app.comm.data;

import m1x.webservice.WebServiceMarker;

public abstract class ConfigSource implements WebServiceMarker {
	public CommunicationHelper owner;

	{
		ServiceLocator.getInstance();
	}
	public abstract int getCode();

	abstract public String[] getKeys();
}
