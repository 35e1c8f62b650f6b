/*
 * Static fan-out logger: installSinks picks the sink list, and every level method then calls the
 * matching method on each sink in list order. Until installSinks runs, the list is empty and every
 * call is dropped.
 */
package app.log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Forwards every message to the installed log sinks. The crash reporting sink is only installed
 * when requested.
 */
public final class Logger {

  /**
   * Replaced as a whole by installSinks. The lists it builds are fixed-size, so sinks cannot be
   * added to them afterwards.
   */
  public static List<LogSink> sinks = Collections.emptyList();

  public static void prepare() {
  }

  public static void cleanup() {
  }

  public static void installSinks(boolean release) {
    if (release) {
      // Release mode adds the crash reporter, which is the only sink that records info, warning
      // and verbose calls.
      sinks = Arrays.asList(new AndroidLogSink(), new DebugLogSink(), new CrashReportingSink());
    } else {
      sinks = Arrays.asList(new AndroidLogSink(), new DebugLogSink());
    }
  }

  public static void debug(String className, String debug) {
    for (LogSink sink : sinks) {
      // The null message tells each sink that only the tag text is present.
      sink.logDebug(className, debug, null);
    }
  }

  public static void info(String className, String log) {
    for (LogSink sink : sinks) {
      sink.logInfo(className, log, null);
    }
  }

  public static void warning(String className, String warning, Throwable cause) {
    for (LogSink sink : sinks) {
      sink.logWarning(className, warning, cause);
    }
  }

  public static void error(String className, String error, Throwable e) {
    for (LogSink sink : sinks) {
      sink.logError(className, error, e);
    }
  }

  /**
   * Only the crash reporting sink records verbose messages.
   */
  public static void verbose(String className, String tag, String verbose) {
    for (LogSink sink : sinks) {
      sink.logVerbose(className, tag, verbose);
    }
  }

  public static void debug(String className, String tag, String message) {
    for (LogSink sink : sinks) {
      sink.logDebug(className, tag, message);
    }
  }

  public static void warn(String className, String warning) {
    warning(className, warning, null);
  }

  public static void log(String className, String log) {
    info(className, log);
  }

  public static void trace(String className, String tag, String message) {
    verbose(className, tag, message);
  }

  /**
   * Records the calling class and method.
   */
  public static void trace() {
    // Element 0 is this trace() frame, so element 1 is its caller. Only the crash sink handles
    // verbose calls, so traces are kept only after installSinks(true).
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    verbose(caller.getClassName(), caller.getMethodName(), null);
  }

}
