package privelio.client.android;

/**
 * Library-wide defaults.
 */
public final class PRConstants {

    /**
     * Default logcat arguments: the last 100 lines, with times.
     */
    public static final String[] DEFAULT_LOGCAT_ARGUMENTS = { "-t", "100", "-v", "time" };

    private PRConstants() {
    }
}
