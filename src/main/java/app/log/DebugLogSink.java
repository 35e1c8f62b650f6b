/*
 * Sends debug calls to AppHelpers.logDebug and error calls to logcat and WebServiceHelper. Info,
 * warning and verbose calls are dropped.
 */
package app.log;

import android.util.Log;

import app.support.AppHelpers;

import m1x.webservice.WebServiceHelper;

public final class DebugLogSink implements LogSink {

  @Override
  public void logDebug(String className, String tag, String message) {
    // A null message, as sent by Logger.debug(className, debug), selects the two-argument
    // AppHelpers.logDebug overload instead of passing null on.
    if (message != null) {
      AppHelpers.logDebug(className, tag, message);
    } else {
      AppHelpers.logDebug(className, tag);
    }
  }

  @Override
  public void logInfo(String className, String tag, String message) {
  }

  @Override
  public void logWarning(String className, String tag, Throwable e) {
  }

  /**
   * The stack trace is logged separately from the tag and also written through WebServiceHelper with
   * the level "ERROR".
   */
  @Override
  public void logError(String className, String tag, Throwable e) {
    // The trace is built once and reused for both logcat and the web service write.
    String message = Log.getStackTraceString(e);
    Log.e(className, tag);
    Log.e(className, message);
    WebServiceHelper.write(className, "ERROR", tag, message);
  }

  @Override
  public void logVerbose(String className, String tag, String verbose) {
  }

}
