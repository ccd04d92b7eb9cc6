package xsf.zeuslibrary.zeusLog;

import android.util.Log;

/**
 * Stand-in for the ZeusLog logging library (no registry serves it): writes to android.util.Log.
 */
public class ZeusLog {
    private static final String TAG = "ZeusLog";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void a(String msg) {
        Log.println(Log.ASSERT, TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
