/*
 * Forwards every log level to the shared crash reporter's log, looking up the reporter on each
 * call. The first argument, which Logger fills with the class name, is not used.
 */
package app.log;

import app.crash.reporting.CrashReporting;

public final class CrashReportingSink implements LogSink {

  @Override
  public void logError(String tag, String message, Throwable exception) {
    CrashReporting.Reporter crashlytics = CrashReporting.getInstance().reporter;
    crashlytics.log(message);
    crashlytics.logException(exception);
  }

  @Override
  public void logDebug(String tag, String message, String data) {
    CrashReporting.Reporter crashlytics = CrashReporting.getInstance().reporter;
    crashlytics.log(message);
    // Logger passes null data from its two-argument debug and info calls, so only the message line
    // is recorded then.
    if (data != null) {
      crashlytics.log(data);
    }
  }

  @Override
  public void logInfo(String tag, String message, String data) {
    CrashReporting.Reporter crashlytics = CrashReporting.getInstance().reporter;
    crashlytics.log(message);
    if (data != null) {
      crashlytics.log(data);
    }
  }

  @Override
  public void logWarning(String tag, String message, Throwable exception) {
    CrashReporting.Reporter crashlytics = CrashReporting.getInstance().reporter;
    // Logger.warn passes a null throwable here, and it is handed to logException unchanged.
    crashlytics.log(message);
    crashlytics.logException(exception);
  }

  @Override
  public void logVerbose(String tag, String message, String data) {
    CrashReporting.Reporter crashlytics = CrashReporting.getInstance().reporter;
    crashlytics.log(message);
    if (data != null) {
      crashlytics.log(data);
    }
  }

}
