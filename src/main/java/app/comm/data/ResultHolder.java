package app.comm.data;

import java.util.List;

/**
 * Holds the collected DataException lists.
 */
public class ResultHolder {
	public final d.g.i_2<List<DataException>> results = new d.g.i_2<>();
}
