/*
 * Packages a call to a CommunicationHelper: a receiver, a method code that picks the operation,
 * and an argument array. invoke casts each argument by position to the type that operation takes,
 * so callers must fill args in that order and count. Equality and hashing use only target and
 * methodCode, so calls that differ only in arguments or receiver are equal.
 */
package app.comm.data;

import java.util.ArrayList;
import java.util.List;

public class ServiceCall {

	public int target;
	public int methodCode;
	public Object[] args;
	public ServiceTarget receiver;

	public ServiceCall(final int target, final int methodCode, final Object[] args, final ServiceTarget
			receiver) {
		this.target = target;
		this.methodCode = methodCode;
		this.args = args;
		this.receiver = receiver;
	}

	// dispatches the stored arguments to the operation selected by methodCode
	public Object invoke() {
		// A receiver that is not a CommunicationHelper makes this cast throw ClassCastException.
		final CommunicationHelper<?> service = (CommunicationHelper<?>) receiver;
		Response response;
		// Any code without a case returns a Response with a null object and no exceptions instead
		// of throwing.
		switch (methodCode) {
			case -2147483647:
				// Five arguments: three Strings, then two Booleans.
				response = service.login((String) args[0], (String) args[1], (String) args[2],
						(Boolean) args[3], (Boolean) args[4]);
				break;
			case -2147483646:
				// Eight arguments: six Strings, then two Booleans.
				response = service.login((String) args[0], (String) args[1], (String) args[2],
						(String) args[3], (String) args[4], (String) args[5], (Boolean) args[6], (Boolean) args[7]);
				break;
			case -2147483645:
				response = service.syncMobileSetup((Boolean) args[0]);
				break;
			case -2147483644:
				response = service.saveConfig((List) args[0], (ArrayList) args[1], (Integer) args[2]);
				break;
			case -2147483643:
				response = service.submitNewPassword((String) args[0]);
				break;
			case -2147483641:
				// Four arguments: a String, two Booleans, then a String.
				response = service.loginWithEmail((String) args[0], (Boolean) args[1], (Boolean) args[2],
						(String) args[3]);
				break;
			default:
				response = new Response(null, new ArrayList<DataException>());
				break;
		}
		return response;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ServiceCall)) return false;
		ServiceCall other = (ServiceCall) obj;
		if (target != other.target) return false;
		if (methodCode != other.methodCode) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int hash = target;
		return hash * 31 + methodCode;
	}
}
