/*
 * Writes log calls to Android logcat, with the class name as the logcat tag. Only debug and error
 * calls produce output, and both are written at error priority.
 */
package app.log;

import android.util.Log;

public final class AndroidLogSink implements LogSink {

  @Override
  public void logDebug(String className, String tag, String message) {
    Log.e(className, tag);
    // The tag text is always written. A non-null message follows as a second, separate logcat
    // line.
    if (message != null) {
      Log.e(className, message);
    }
  }

  @Override
  public void logInfo(String className, String tag, String message) {
  }

  @Override
  public void logWarning(String className, String tag, Throwable e) {
  }

  @Override
  public void logError(String className, String tag, Throwable e) {
    Log.e(className, tag, e);
  }

  @Override
  public void logVerbose(String className, String tag, String verbose) {
  }

}
