/*
 * Error value object, not a Throwable, that carries an integer code, an optional message and a
 * ServiceCall cause. Codes 0 and 8 are the custom kinds, whose identity includes the message; any
 * other code is identified by the code alone.
 */
package app.comm.data;

import app.comm.util.CursorHelper;

public class DataException {
	public int code;
	public String customMessage;
	public ServiceCall cause;

	/**
	 * Rejects 0 and 8 because this constructor sets no message for them.
	 */
	public DataException(int code, ServiceCall cause) {
		this.code = code;
		this.customMessage = null;
		this.cause = cause;
		if ((code == 0) || (code == 8))
			throw new IllegalArgumentException("The EXCEPTION_CUSTOM or EXCEPTION_SERVER_CUSTOM is not a valid.");
	}

	public DataException(int message, String cause) {
		this.customMessage = cause;
		this.code = message;
		this.cause = null;
	}

	public DataException(int code, String customMessage, ServiceCall cause) {
		this.code = code;
		this.customMessage = customMessage;
		this.cause = cause;
	}

	public boolean equals(Object object) {
		if (this != object) {
			if ((object != null) && (DataException.class == object.getClass())) {
				DataException exception = (DataException) object;

				if ((code != 0) && (code != 8)) {
					return code == exception.code;
				} else if ((code == exception.code) && (customMessage.equals(exception.customMessage)))
					return true;

				return false;
			}

			return false;
		}

		return true;
	}

	/**
	 * Mixes in the message only for the custom codes, matching equals. For example, code 3 always
	 * hashes to 3 whatever its message, and code 8 with message m hashes to 8*31 + m.hashCode().
	 */
	public int hashCode() {
		int code = this.code;

		if ((code == 0) || (code == 8))
			code = code * 31 + customMessage.hashCode();

		return code;
	}

	public String toString() {
		StringBuilder builder = CursorHelper.startBuilder("DataException{code=");
		builder.append(this.code);
		builder.append(", customMessage=\'");
		builder.append(this.customMessage);
		builder.append('\'');
		builder.append('}');
		return builder.toString();
	}
	 /**
	  * Builds a custom error with code 0 and the given message.
	  */
	 public DataException(String s) {
		this.code = 0;
		this.customMessage = s;
		this.cause = null;
	}
}
