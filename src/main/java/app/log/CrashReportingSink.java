package app.log;

import e.d.a.a.b;

public final class CrashReportingSink implements LogSink {

  /**
   * The parameters here bind positionally: the class name arrives as tag and the tag as message,
   * so the class name is never recorded.
   */
  @Override
  public void logError(String tag, String message, Throwable exception) {
    b crashlytics = b.f();
    crashlytics.a.c(message);
    crashlytics.a.e(exception);
  }

  /**
   * The data line is recorded only when non-null; Logger always passes null here.
   */
  @Override
  public void logDebug(String tag, String message, String data) {
    b crashlytics = b.f();
    crashlytics.a.c(message);
    if (data != null) {
      crashlytics.a.c(data);
    }
  }

  @Override
  public void logInfo(String tag, String message, String data) {
    b crashlytics = b.f();
    crashlytics.a.c(message);
    if (data != null) {
      crashlytics.a.c(data);
    }
  }

  @Override
  public void logWarning(String tag, String message, Throwable exception) {
    b crashlytics = b.f();
    crashlytics.a.c(message);
    crashlytics.a.e(exception);
  }

  @Override
  public void logVerbose(String tag, String message, String data) {
    b crashlytics = b.f();
    crashlytics.a.c(message);
    if (data != null) {
      crashlytics.a.c(data);
    }
  }

}
