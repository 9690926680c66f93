/*
 * Wraps android.util.Log so that messages are written only when Config.mIsDebug was true at class
 * load or the mLog switch is on. Otherwise every call does nothing. The b method is gated by its
 * own flag and writes at verbose level.
 */
package cn.pelnevik.cailianshe.framework.debug;

import android.util.Log;

import cn.pelnevik.cailianshe.common.Config;

public class YXLog {
    private static final boolean LOG = Config.mIsDebug;
    private static final boolean BLOG = Config.mIsDebug;
    /**
     * A runtime override that enables every level regardless of the debug config; it starts false.
     */
    private static boolean mLog = false;

    public static void init() {
    }

    public static void v(String tag, String message) {
        if (LOG || mLog) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (LOG || mLog) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (LOG || mLog) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (LOG || mLog) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (LOG || mLog) {
            Log.e(tag, message);
        }
    }

    /**
     * Writes at the same verbose level as v, but is gated by BLOG instead of LOG.
     */
    public static void b(String tag, String message) {
        if (BLOG || mLog) {
            Log.v(tag, message);
        }
    }
}
