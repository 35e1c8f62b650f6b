/*
 * Holds a fixed array of filter key names as a shared public constant.
 */
package app.comm.data;

public abstract class FilterKeys {
	public static final String[] FILTER_KEYS;

	static {
		FILTER_KEYS = new String[] { "filter_id", "search_text", "group_by", "sort_by",
				"condition", "boolean_filter", "another_boolean_filter" };
	}

}
