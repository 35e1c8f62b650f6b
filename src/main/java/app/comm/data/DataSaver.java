/*
 * Owns a started background HandlerThread whose Handler can run SaveTask jobs. Each SaveTask runs
 * its ContextTask with the stored context.
 */
package app.comm.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.login.SessionExecutionManager;

public final class DataSaver {
	
	public final Handler handler;
	public static DataSaver instance;

	public static class SaveTask implements Runnable {
		public final ContextTask task;
		public final Context context;

		public SaveTask(final Context context, final ContextTask task) {
			this.task = task;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				this.task.execute(this.context);
			} finally {
				SessionExecutionManager.endSession();
			}
		}
	}

	public DataSaver() {
		final HandlerThread thread = new HandlerThread("SaveDataExecutor", 10);
		thread.start();
		this.handler = new Handler(thread.getLooper());
	}

}
