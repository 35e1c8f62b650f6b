/*
 * Describes one host that offers a service: its address, service name and port. It builds contract
 * URLs and compares hosts by value. Its own readObject and writeObject store the three fields in a
 * fixed order.
 */
package com.belroren.comms.model.m1x;

import java.io.Serializable;

public class M1xWebServiceConnectionDetails implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public String serviceAddress;
	public String serviceName;
	public int servicePort;
	
	public M1xWebServiceConnectionDetails(String serviceAddress, String serviceName, int servicePort)
	{
		super();
		this.serviceAddress = serviceAddress;
		this.serviceName = serviceName;
		this.servicePort = servicePort;
	}
	
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException
	{
		// Reads in the same order that writeObject writes (address, name, port), so changing one
		// method means changing the other.
		serviceAddress = s.readUTF();
		serviceName = s.readUTF();
		servicePort = s.readInt();
	}
	
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
	{
		// writeUTF throws NullPointerException for a null field, so both strings must be set
		// before serializing.
		s.writeUTF(serviceAddress);
		s.writeUTF(serviceName);
		s.writeInt(servicePort);
	}
	
	public String buildUrl(String contract)
	{
		return serviceAddress + ":" + servicePort + "/" + serviceName + "/" + contract;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof M1xWebServiceConnectionDetails))
		{
			return false;
		}
		final M1xWebServiceConnectionDetails arg = (M1xWebServiceConnectionDetails)obj;
		// Uses the same three fields as hashCode, so equal hosts hash alike. A null address or
		// name throws here.
		return serviceAddress.equals(arg.serviceAddress) &&
				serviceName.equals(arg.serviceName) &&
				servicePort == arg.servicePort;
	}

	@Override
	public int hashCode()
	{
		int hash = serviceAddress.hashCode();
		hash = (hash * 31 + serviceName.hashCode()) * 31;
		return hash + servicePort;
	}

	@Override
	public String toString()
	{
		// Leaves out the service name, so two hosts that differ only by name print the same.
		return serviceAddress + ":" + servicePort + "/";
	}
}
