package com.belroren.mcommons.controller.datahandling;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.model.PhotoParentInfo;
import com.belroren.mcommons.model.User;

import m1x.webservice.WebServiceHelper;

import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Represents the generic session between the application
 * and the user that is using the application. Around 18 hours after its
 * start the session is expired.
 * <p>
 * Each Session has an user that its data is encapsulated into Session.
 * <p>
 * A session can be invalidated on basis of user validity.
 */
public abstract class Session implements Serializable {

	/**
	 * Session is serialized, so changing serialVersionUID makes stored sessions fail to
	 * deserialize.
	 */
	public static final long serialVersionUID = 7L;

	/**
	 * The session identifier.
	 */
	public String id;

	/**
	 * The time in milliseconds starting when this session was created.
	 */
	public long startTime;

	/**
	 * The user that is hold in the session.
	 */
	public User user;

	/**
	 * The photo parent used to upload the image.
	 */
	@Deprecated
	public PhotoParentInfo photoParent;

	/**
	 * The expiration state. If true means the session is expired
	 */
	public boolean expired;

	/**
	 * The invalid state, if true means the session correspond to an invalid
	 * user, transaction or transmission status.
	 */
	public boolean invalid;

	/**
	 * The current visible activity on hold the session.
	 */
	public Class<?> currentActivityClass;

	/**
	 * Support for property change listeners.
	 */
	public PropertyChangeSupport pCSupport;

	/**
	 * @param id        The Session identifier.
	 * @param startTime The Session start time in milliseconds.
	 * @param user      The User that starts the session.
	 */
	public Session(String id, long startTime, User user) {
		this.id = id;
		this.startTime = startTime;
		this.user = user;
		this.currentActivityClass = null;
		this.pCSupport = new PropertyChangeSupport(this);

	}

	/**
	 * Method that validated if the session is expired.
	 *
	 * @return true if the session, the user or auth config user is expired.
	 */
	public boolean isExpired() {
		M1xWebServiceUser webServiceUser = WebServiceHelper.webServiceUser;
		// 64800000 ms is 18 hours (18 × 3600 × 1000). The user must be non-null. A missing web
		// service user does not expire the session.
		if (expired || System.currentTimeMillis() > (startTime + 64800000L) || user.isExpired() || (webServiceUser != null && webServiceUser.isExpired())) {
			return true;
		}
		return false;
	}

	/**
	 * Method that validate if the session is invalid.
	 *
	 * @return true if the session, the user or auth config user is invalid.
	 */
	public boolean isInvalid() {
		M1xWebServiceUser webServiceUser = WebServiceHelper.webServiceUser;
		// The user must be non-null. When no web service user is set, only the session and user
		// flags decide.
		if (invalid || !user.valid || (webServiceUser != null && !webServiceUser.valid)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Session{");
		sb.append("id='").append(id).append('\'');
		sb.append(", startTime=").append(startTime);
		// The end time is derived with the same 18 hour offset as isExpired and must be kept in
		// step with it.
		sb.append(", endTime=").append(startTime + 64800000L);
		sb.append(", invalid=").append(invalid);
		sb.append(", expired=").append(expired);
		sb.append(", user=").append(user);
		sb.append(", currentActivityClass=").append(currentActivityClass);
		sb.append('}');
		return sb.toString();
	}
}
