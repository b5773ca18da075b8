/*
 * Forwards to android.util.Log at three levels: log and info write at info level, debug, d and a
 * at debug level, and error and e at error level.
 */
package lib.common.util.log;

import android.util.Log;

/**
 * Static logging facade over android.util.Log; every method takes a tag and a message.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
