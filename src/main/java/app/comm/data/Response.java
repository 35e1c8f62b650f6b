/*
 * Result wrapper that pairs a returned object with the DataException list gathered while producing
 * it; iterating a Response walks those exceptions. The constructors never leave the list null,
 * because a null argument is replaced by a new empty ArrayList.
 */
package app.comm.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Response implements Iterable<DataException> {

	static {
		new Response(null, Collections.<DataException>emptyList()) {
		};
	}

	public Object object;
	public List<DataException> exceptions;
	
	public Response(Object object, List<DataException> exceptions) {
		this.object = object;
		this.exceptions = exceptions != null ? exceptions : new ArrayList<DataException>();
	}

	public Response(Object object) {
		this(object, new ArrayList<DataException>());
	}

	public Response() {
		this(null);
	}

	@Override
	public Iterator<DataException> iterator() {
		return exceptions.iterator();
	}

	/**
	 * Read-only view backed by the live list, so exceptions added later still show through it.
	 */
	public List<DataException> getExceptions() {
		return Collections.unmodifiableList(exceptions);
	}

	public boolean hasExceptions() {
		return !exceptions.isEmpty();
	}

	/**
	 * True for a null object or Boolean.FALSE; any other object gives false, so an Integer 0 gives
	 * false.
	 */
	public boolean isFalseOrNull() {
		if (object == null) {
			return true;
		} else if (object instanceof Boolean) {
			return object.equals(Boolean.FALSE);
		}

		return false;
	}

	/**
	 * Equal when both objects are equal, or both null, and the exception lists are equal element
	 * by element.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Response response = (Response) o;

		if (object != null ? !object.equals(response.object) : response.object != null) return false;
		if (!exceptions.equals(response.exceptions)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = object != null ? object.hashCode() : 0;
		result = 31 * result + exceptions.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "Response{" +
				"object=" + object +
				", exceptions=" + exceptions +
				'}';
	}
}
