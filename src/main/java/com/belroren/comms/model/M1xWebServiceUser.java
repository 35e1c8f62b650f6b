/*
 * Holds one web-service session: the credentials, role, session key, token and end time, which
 * never change, plus a validity flag and the last error code, which can. The constructor sets
 * valid from isSessionComplete, invalidate later clears it and records the error code, and
 * isExpired compares the parsed end time with the clock.
 */
package com.belroren.comms.model;

import m1x.webservice.WebServiceHelper;

import java.io.Serializable;
import java.util.Date;

public class M1xWebServiceUser implements Serializable
{
	public static final long serialVersionUID = 1L;
	
	public final String sessionKey;
	public final String authToken;
	public final String role;
	public final String sessionEndDT;
	public final String id;
	public final String password;
	public final String domain;
	public boolean valid;
	public int lastErrorCode;
	
	public M1xWebServiceUser(String id, String password, String domain, String role, String sessionKey, String authToken, String sessionEndDT)
	{
		super();
		this.id = id;
		this.password = password;
		this.domain = domain;
		this.role = role;
		this.sessionKey = sessionKey;
		this.authToken = authToken;
		this.sessionEndDT = sessionEndDT;
		// Valid only when both the session key and the end time are non-empty.
		valid = isSessionComplete();
	}
	
	public boolean isSessionComplete()
	{
		// A null sessionKey or sessionEndDT throws NullPointerException here, so the constructor
		// needs both non-null.
		return !sessionKey.isEmpty() && !sessionEndDT.isEmpty();
	}
	
	public void invalidate(int errorCode)
	{
		this.valid = false;
		this.lastErrorCode = errorCode;
	}
	
	/**
	 * An end time that WebServiceHelper cannot parse counts as not expired.
	 */
	public boolean isExpired()
	{
		Date endDT = WebServiceHelper.parse(sessionEndDT);
		if (endDT != null)
		{
			final Date current = new Date();
			// The comparison is strict, so an end time equal to the current instant is not yet
			// expired.
			if (current.after(endDT))
			{
				return true;
			}
		}
		return false;
	}
}
