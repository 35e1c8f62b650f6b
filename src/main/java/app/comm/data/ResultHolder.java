/*
 * Holds lists of DataException values keyed by int in a sparse array.
 */
package app.comm.data;

import java.util.List;

public class ResultHolder {
	public final androidx.collection.SparseArrayCompat<List<DataException>> results = new androidx.collection.SparseArrayCompat<>();
}
