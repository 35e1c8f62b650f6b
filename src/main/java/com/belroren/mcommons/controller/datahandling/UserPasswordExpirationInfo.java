package com.belroren.mcommons.controller.datahandling;

import java.io.Serializable;

/**
 * Represents the expiration state of the user's password.
 */
public class UserPasswordExpirationInfo implements Serializable {

	/**
	 * Indicates that the password is expired.
	 */
	public final boolean passwordExpired;

	/**
	 * Indicates that the password is going to expire.
	 */
	public final boolean passwordExpiryWarning;

	/**
	 * Indicates how many days are left before the password expires.
	 */
	public final int daysBeforeExpiry;


	public static final long serialVersionUID = 1L;

	public UserPasswordExpirationInfo() {
		this.passwordExpired = false;
		this.passwordExpiryWarning = false;
		// Integer.MAX_VALUE stands for no known expiry, so any days-left threshold compares as not
		// yet reached.
		this.daysBeforeExpiry = Integer.MAX_VALUE;
	}

	public UserPasswordExpirationInfo(boolean passwordExpired, boolean passwordExpiryWarning, int daysBeforeExpiry) {
		this.passwordExpired = passwordExpired;
		this.passwordExpiryWarning = passwordExpiryWarning;
		this.daysBeforeExpiry = daysBeforeExpiry;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("UserPasswordExpirationInfo{");
		sb.append("passwordExpired=").append(passwordExpired);
		sb.append(", passwordExpiryWarning=").append(passwordExpiryWarning);
		sb.append(", daysBeforeExpiry=").append(daysBeforeExpiry);
		sb.append('}');
		return sb.toString();
	}
}
