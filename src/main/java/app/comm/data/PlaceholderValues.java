/*
 * Holds a fixed array of three value names as a shared public constant.
 */
package app.comm.data;

public abstract class PlaceholderValues {
	public static final String[] VALUE_NAMES;

	static {
		VALUE_NAMES = new String[] { "value1", "value2", "value3" };
	}
}
