package unnamed;

/**
 * Logging with a level threshold; AndroidLogger writes to android.util.Log.
 */
public interface Logger {
	/**
	 * log(level, tag, message) writes only when this is true. level is an android.util.Log
	 * priority such as Log.DEBUG.
	 */
	boolean isLoggable(String tag, int level);

	int getLogLevel();

	/**
	 * Sets the threshold that isLoggable tests against.
	 */
	void setLogLevel(int logLevel);

	void d(String tag, String message, Throwable t);

	void v(String tag, String message, Throwable t);

	void i(String tag, String message, Throwable t);

	void w(String tag, String message, Throwable t);

	void e(String tag, String message, Throwable t);

	void d(String tag, String message);

	void v(String tag, String message);

	void i(String tag, String message);

	void w(String tag, String message);

	void e(String tag, String message);

	/**
	 * Logs at level (an android.util.Log priority) when isLoggable allows it.
	 */
	void log(int level, String tag, String message);

	/**
	 * As log(level, tag, message), but forceLog writes regardless of the threshold.
	 */
	void log(int level, String tag, String message, boolean forceLog);
}
