/*
 * Implements each ProxyLog method by calling the android.util.Log method of the same name with the
 * same arguments, and returns Log's result (the number of bytes written) unchanged.
 */
package privelio.client.android.log;

import android.util.Log;

/**
 * ProxyLog for Android: forwards each call to android.util.Log.
 */
public class AndroidLogDelegate implements ProxyLog {

    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    /**
     * Fills the stack trace of crash reports; Log returns an empty string for a null throwable,
     * and also for a chain that contains an UnknownHostException.
     */
    public String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    public int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    /**
     * The only overload without a message; Log writes just the throwable under the tag.
     */
    public int w(String tag, Throwable tr) {
        return Log.w(tag, tr);
    }
}
