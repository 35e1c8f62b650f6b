/*
 * Contract for a log destination: Logger calls the matching method on each installed sink, passing
 * the class name first.
 */
package app.log;

public interface LogSink {

  void logError(String className, String tag, Throwable e);

  void logDebug(String className, String tag, String message);

  void logInfo(String className, String tag, String message);

  void logWarning(String className, String tag, Throwable e);

  void logVerbose(String className, String tag, String message);
}
