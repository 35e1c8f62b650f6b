/*
 * Chooses a working host for each service. hosts lists the candidates for each lower-case service
 * name, hostsWithProblems marks failing hosts by list index, and selectedHosts caches the choice
 * that selectHost makes. Custom serialization keeps hosts and problem bits but not selections, so
 * a router loaded with loadFromFile chooses its hosts again. The public methods except
 * loadFromFile and clone are synchronized on the router, and each of those two works through the
 * synchronized copyFrom.
 */
package com.belroren.comms.model.m1x;

import android.content.Context;
import android.util.ArrayMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class M1xWebServiceConnectionRouter implements Serializable, Cloneable
{
	public static final long serialVersionUID = 1L;
	
	/** 
	 * The hosts that provide each service, keyed by service name.
	 * */
	public Map<String, List<M1xWebServiceConnectionDetails>> hosts = new ArrayMap<>();
	/** 
	 * The selected host for each service. 
	 * */
	public Map<String, M1xWebServiceConnectionDetails> selectedHosts = new ArrayMap<>();
	/**
	 * For each service, the indexes of the hosts that are not working.
	 */
	public Map<String, BitSet> hostsWithProblems = new ArrayMap<>();
	
	// WARNING: private!
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException
	{
		// hosts
		int size = s.readInt();
		// The count read first is the number of services. Each one is read as a UTF key, a list
		// length and that many host objects, matching writeObject.
		hosts = new ArrayMap<>(size);
		for (int i=0; i<size; i++)
		{
			final String key = s.readUTF();
			final int length = s.readInt();
			final List<M1xWebServiceConnectionDetails> value = new ArrayList<>(length);
			for (int j=0; j<length; j++)
			{
				value.add((M1xWebServiceConnectionDetails)s.readObject());
			}
			hosts.put(key, value);
		}
		
		// hostsWithProblems
		final int problemCount = s.readInt();
		// Problem bit sets follow the hosts, each as a UTF key and a serialized BitSet.
		hostsWithProblems = new ArrayMap<>(problemCount);
		for (int i=0; i<problemCount; i++)
		{
			final String key = s.readUTF();
			final BitSet value = (BitSet)s.readObject();
			hostsWithProblems.put(key, value);
		}
		
		// selectedHosts
		selectedHosts = new ArrayMap<>(size);
	}
	
	// WARNING: private!
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
	{
		// hosts
		s.writeInt(hosts.size());
		// The layout written here is the service count, then for each service its key, list size
		// and hosts, then the problem count with its key and BitSet pairs. selectedHosts is not
		// written.
		for (Map.Entry<String, List<M1xWebServiceConnectionDetails>> entry: hosts.entrySet())
		{
			final List<M1xWebServiceConnectionDetails> value = entry.getValue();
			s.writeUTF(entry.getKey());
			s.writeInt(value.size());
			for (M1xWebServiceConnectionDetails besv: value)
			{
				s.writeObject(besv);
			}
		}
		
		// hostsWithProblems
		s.writeInt(hostsWithProblems.size());
		for (Map.Entry<String, BitSet> entry: hostsWithProblems.entrySet())
		{
			s.writeUTF(entry.getKey());
			s.writeObject(entry.getValue());
		}
	}
	
	public synchronized void reset()
	{
		hosts.clear();
		selectedHosts.clear();
		hostsWithProblems.clear();
	}
	
	public synchronized M1xWebServiceConnectionDetails selectHost(String domain)
	{
		// Lookups lower-case the name with Locale.US, so hosts must be stored under lower-case
		// keys.
		final String lowercaseDomain = domain.toLowerCase(Locale.US);
		final List<M1xWebServiceConnectionDetails> besvl = hosts.get(lowercaseDomain);
		M1xWebServiceConnectionDetails selected = null;
		if (besvl != null)
		{
			// A cached selection is returned as it is, without checking the problem bits again.
			selected = selectedHosts.get(lowercaseDomain);
			if (selected == null)
			{
				// Needs a BitSet for every service that has hosts. The first clear bit is the
				// first working host.
				final BitSet bs = hostsWithProblems.get(lowercaseDomain);
				final int length = besvl.size();
				int i = bs.nextClearBit(0);
				// For example, with 3 hosts and bits 0 and 1 set, nextClearBit gives 2 and host 2
				// is chosen. With bits 0 to 2 all set it gives 3, which equals the length, so null
				// is returned and nothing is cached.
				if (i != length)
				{
					selected = besvl.get(i);
					final String message = "Putting '" + selected + "' has the selected host for " + lowercaseDomain;
					selectedHosts.put(lowercaseDomain, selected);
				}
			}
		}
		return selected;
	}
	
	public void loadFromFile(Context context, String deviceId)
	{
		ObjectInputStream ois = null;
		try
		{
			// The file holds a device id string followed by a serialized router.
			FileInputStream fis = context.openFileInput("m1xrouteinfo.data");
			ois = new ObjectInputStream(fis);
			
			String savedDeviceId = ois.readUTF();
			// The saved routes are applied only when this router has no hosts yet and the saved
			// device id matches. A missing or unreadable file leaves the router as it was.
			if (hosts.isEmpty() && deviceId.equals(savedDeviceId))
			{
				copyFrom((M1xWebServiceConnectionRouter)ois.readObject());
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			
		}
		finally
		{
			if (ois != null)
			{
				try
				{
					ois.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	@Override
	public Object clone()
	{
		final M1xWebServiceConnectionRouter clone = new M1xWebServiceConnectionRouter();
		// Because copyFrom copies map entries, the clone shares the same host lists and BitSets as
		// this router.
		clone.copyFrom(this);
		return clone;
	}
	
	public synchronized void copyFrom(M1xWebServiceConnectionRouter other)
	{
		// Clearing first ensures that services absent from other do not remain. The lists and
		// BitSets are shared, not copied.
		reset();
		hosts.putAll(other.hosts);
		hostsWithProblems.putAll(other.hostsWithProblems);
		selectedHosts.putAll(other.selectedHosts);
	}
	
	@Override
	public synchronized String toString()
	{
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);

		pw.println("M1x service router");
		for (Map.Entry<String, List<M1xWebServiceConnectionDetails>> entry : hosts.entrySet())
		{
			final String serviceName = entry.getKey();
			final List<M1xWebServiceConnectionDetails> value = entry.getValue();
			pw.printf("Service '%s'", serviceName).println();

			int i = 0;
			for (M1xWebServiceConnectionDetails host : value)
			{
				// Needs a BitSet for every service in hosts. Bit i marks host i as NOK.
				final boolean hasProblem = hostsWithProblems.get(serviceName).get(i);
				pw.printf(" - %s \t %s", host.toString(), hasProblem ? "NOK" : "OK").println();
				i++;
			}
		}
		pw.flush();
		return sw.toString();
	}
}
