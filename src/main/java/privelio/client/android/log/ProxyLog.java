package privelio.client.android.log;

/**
 * The following is a proxy interface with a minimum number of methods needed
 * by the agent API to log messages so it can work across many
 * mobile types.  Some Random notes on correct usage
 * - verbose : In a production deployment this must be removed - never left in
 *             as it may contain informati0n that hackers would find useful
 * - debug : Only used by deveopers to identify problems
 * - info : Used to show detailed informaion about what is happening in the system
 * - warning : Used to show developer awareness of an issue that needs
 *             to be investigated
 * - error : Something has gone wrong but we are still live
 */
public interface ProxyLog {
    /**
     * Signatures match android.util.Log one for one, so an Android implementation can forward each
     * call unchanged while other mobile platforms supply their own mapping.
     */
    public int d(String tag, String msg);
    public int d(String tag, String msg, Throwable tr);
    public int e(String tag, String msg);
    public int e(String tag, String msg, Throwable tr);
    /**
     * Gives a throwable as text, for callers that build their own message instead of passing the
     * throwable to an overload.
     */
    public String getStackTraceString(Throwable tr);
    public int i(String tag, String msg);
    public int i(String tag, String msg, Throwable tr);
    public int v(String tag, String msg);
    public int v(String tag, String msg, Throwable tr);
    public int w(String tag, String msg);
    public int w(String tag, String msg, Throwable tr);
    public int w(String tag, Throwable tr);

}
