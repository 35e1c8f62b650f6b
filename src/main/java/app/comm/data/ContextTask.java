/*
 * Single-method callback that does its work given an Android Context.
 */
package app.comm.data;

import android.content.Context;

public interface ContextTask {
	void execute(Context context);
}
