/*
 * Static logging that writes nothing until debugEnabled is set, since it defaults to false; debug
 * messages go out at verbose level.
 */
package app.log;

import android.util.Log;

public class LogUtil {
	public static boolean debugEnabled;
	public static void logDebug(String tag, String msg) {
		if (!debugEnabled)
			return;
		logVerbose(tag, msg);
	}
	public static void logError(String tag, String msg) {
		if (!debugEnabled)
			return;
		Log.e(tag, msg);
	}

	// Logcat truncates long entries, so the message is written in chunks
	public static void logVerbose(String tag, String msg) {
		final int linePerLogcat = 3000;
		if(msg.length() > linePerLogcat) {
			Log.v(tag, msg.substring(0, linePerLogcat));
			// Long messages are split into 3000-character pieces, so 7000 characters log as 3000,
			// 3000 and 1000.
			logVerbose(tag, msg.substring(linePerLogcat));
		} else {
			Log.v(tag, msg);
		}
	}
}
