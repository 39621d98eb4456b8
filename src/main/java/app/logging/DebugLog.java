/*
 * Verbose logging that can be switched off through enabled, splitting long messages into pieces.
 */
package app.logging;

import android.util.Log;

public class DebugLog {

    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            logChunked(tag, msg);
        }
    }

    public static void logChunked(String tag, String msg) {
        // Splits recursively into 3000-character pieces, so 7000 characters are logged as 3000,
        // 3000 and 1000.
        if (msg.length() > 3000) {
            Log.v(tag, msg.substring(0, 3000));
            logChunked(tag, msg.substring(3000));
        } else {
            Log.v(tag, msg);
        }
    }
}
