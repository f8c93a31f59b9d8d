/*
 * Holds the library's process-wide state in static fields. init stores the Application and a
 * mode-specific config, checks that the config supplies the resource IDs its mode needs, and then
 * builds the default shared preferences, the web transport and the uncaught-exception reporter, in
 * that order. The static getters hand these objects to the rest of the library, so each one
 * returns null until init has run. getUserEmail and sendFeedback read the preferences, and
 * sendFeedback also goes through the transport and the reporter's snapshot factory. The nested
 * config classes carry report and transport options, and each concrete subclass fixes the mode
 * that validation switches on.
 */
package privelio.client;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;

import privelio.client.android.PRConstants;
import privelio.client.android.handlers.UncaughtExceptionReporter;
import privelio.client.android.log.AndroidLogDelegate;
import privelio.client.android.log.ProxyLog;
import privelio.client.android.snapshot.SnapshotDataFactory;
import privelio.client.android.util.PackageManagerWrapper;
import privelio.client.entities.FeedbackResponse;
import privelio.client.transport.PriveLioWebClient;

/**
 * All shared state lives in static fields; the instance returned by get adds only a startup time.
 */
public class Privelio {
    /**
     * The application's default shared preferences, set by initPreferences and read by the email
     * lookup, the feedback gate and the error reporter.
     */
    private static SharedPreferences preferences;
    /**
     * The static field keeps the registered listener strongly reachable, since SharedPreferences
     * holds its registered listeners only weakly.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener preferencesListener;
    /**
     * Created lazily by get; init never touches it.
     */
    private static Privelio instance;
    /**
     * Non-null once init has run, and init uses it as its already-initialised flag.
     */
    private static Application application;
    /**
     * The config passed to init; its runtime subclass decides which mode validateConfiguration
     * checks.
     */
    private static BaseConfig configuration;
    /**
     * Built by initErrorReporter after the preferences and transport exist; null before init.
     */
    private static UncaughtExceptionReporter uncaughtExceptionReporter;
    /**
     * Built by initTransport from the config's keys; null before init.
     */
    private static PriveLioWebClient transport;

    /** Logging wrapper used by the library. */
    private static ProxyLog logger = new AndroidLogDelegate();
    /**
     * Assigned once, when get creates the singleton.
     */
    private Time startupTime;
    
    /**
     * Returns the shared Privelio instance, creating it on first use.
     */
    public static final Privelio get() {
        // The first call creates the object and every later call returns that same object; there
        // is no locking around the check.
        if (instance == null)
        {
            // create the singleton
            instance = new Privelio();
            instance.startupTime = new Time();
            instance.startupTime.setToNow();
        }
        return instance;
    }

    /**
     * Gets the application, which is configured with the init method. 
     * 
     * @return The global application context that is used by the framework.
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * Null until init has run initPreferences.
     */
    public static SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Gets the configuration for Privelio, which you define as
     * part of the initialize call.
     * 
     * @return The configuration object that was defined in the initialize call.
     */
    public static BaseConfig getConfiguration() {
        return configuration;
    }

    public static UncaughtExceptionReporter getUncaughtExceptionReporter() {
        return uncaughtExceptionReporter;
    }

    public static PriveLioWebClient getTransport() {
        return transport;
    }

    /**
     * Only the first call that passes validation has any effect: once application is set, later
     * calls return at once and keep the first config, even if they pass a different one.
     */
    public static void init(Application app, BaseConfig config) {
        if ( application == null )
        {
            configuration = config;
            // Validation runs before anything is built, so a bad config throws before preferences,
            // transport or reporter exist, and before application is set, so a later call can retry.
            validateConfiguration();
            application = app;
            initPreferences();
            initTransport();
            // Must stay last, because the reporter's constructor takes the preferences and
            // transport made by the two previous steps.
            initErrorReporter();
        }
    }

    /**
     * Creates the web client from the config's account key and app API key, then copies the base
     * path and the debug flag onto it. Transport logging follows isDeveloperLoggingEnabled, which
     * defaults to false.
     */
    protected static void initTransport()
    {
        transport = PriveLioWebClient.get(getApplication(), getConfiguration().getAccountKey(), getConfiguration().getAppApiKey());
        transport.setBasePath(getConfiguration().getBasePath());
        transport.setLogEnabled(getConfiguration().isDeveloperLoggingEnabled());
        transport.setDebug(getConfiguration().isDebugEnabled());
    }

    protected static void initErrorReporter()
    {
        // isErrorReportingEnabled is passed in rather than checked here, so a reporter object is
        // created either way and getUncaughtExceptionReporter is non-null after init.
        UncaughtExceptionReporter errorReporter = new UncaughtExceptionReporter(getApplication(), getPreferences(), getTransport(), getConfiguration().isErrorReportingEnabled());
        uncaughtExceptionReporter  = errorReporter;
    }

    /**
     * Throws RuntimeException unless the config names a mode and supplies every resource ID that
     * mode requires, with 0 counting as missing.
     */
    private static void validateConfiguration() {
        // Only true when init was given a null config.
        if ( getConfiguration() == null )
        {
            throw new RuntimeException("No mode: you have not configured the Point Rocket system.");
        }
        else if ( getConfiguration() instanceof BaseConfig && getConfiguration().getMode() == null )
        {
            // Reached when getMode returns null; the four concrete config classes below always
            // return a constant, so this needs a direct BaseConfig subclass.
            throw new RuntimeException("No mode: The BaseConfig is not enough information for Point Rocket to operate. " +
                                       "Use ToastConfig, NotificationConfig or DialogConfig.");
        }
        // Each case casts to its mode's config class, so a config reporting NOTIFICATION must be a
        // NotificationConfig, or the cast throws ClassCastException. For example, a ToastConfig
        // whose getToastTextResId returns 0 reaches the TOAST case and init throws the TOAST
        // message before the preferences are built.
        switch (getConfiguration().getMode()) {
            case NOTIFICATION:
                // All four notification text IDs must be non-zero; the icon is not checked because
                // it has a default.
                if ( getConfiguration() == null || 
                        ((NotificationConfig)getConfiguration()).getTickerTextResId() == 0 ||
                        ((NotificationConfig)getConfiguration()).getTitleTextResId() == 0 ||
                        ((NotificationConfig)getConfiguration()).getContentTextResId() == 0 ||
                        ((NotificationConfig)getConfiguration()).getDialogTextResId() == 0 )
                {
                    throw new RuntimeException("NOTIFICATION mode: you have to define at least the getTickerTextResId, " +
                                               "getTitleTextResId, getContentTextResId, getDialogTextResId parameters in your " +
                                               "application Notification configuration.");
                }
                break;
            case TOAST:
                if ( getConfiguration() == null ||
                        ((ToastConfig)getConfiguration()).getToastTextResId() == 0)
                {
                    throw new RuntimeException("TOAST mode: you have to define the getToastTextResId parameter in your " +
                                               "application Toast configuration.");
                }
                break;
            case DIALOG:
                // Only the dialog text is required; DialogConfig's other resource getters return 0
                // by default.
                if ( getConfiguration() == null || ((DialogConfig)getConfiguration()).getDialogTextResId() == 0 )
                {
                    throw new RuntimeException("DIALOG mode: you have to define at least the getDialogTextResId parameters " +
                                               "in your application Dialog configuration.");
                }
                break;
            // SILENT requires no resources and falls through to here.
            default:
                break;
        }
    }

    /**
     * Uses the application's default preference file, which is the same file the privelio_*
     * keys in this class are read from.
     */
    private static void initPreferences()
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
        preferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                }
            };
        preferences.registerOnSharedPreferenceChangeListener(preferencesListener);
    }

    public static ProxyLog getLogger()
    {
        return logger  ;
    }

    /**
     * Returns the name of the first Google account when the privelio_use_google_account_email
     * preference is true (true when unset) and the app holds GET_ACCOUNTS. Otherwise it returns
     * the stored privelio_user_email, which may be null. Requires init, since getPreferences
     * returns null before it.
     */
    public static CharSequence getUserEmail() {
        String userEmail = null;

        PackageManagerWrapper pm = new PackageManagerWrapper(getApplication());

        if (getPreferences().getBoolean("privelio_use_google_account_email", true) &&
                pm.hasPermission(Manifest.permission.GET_ACCOUNTS)) {
            final AccountManager accMgr = AccountManager.get(getApplication());
            final Account[] accounts = accMgr.getAccountsByType("com.google");
            // With no Google account the result stays null; this branch does not fall back to the
            // stored email.
            if (accounts.length > 0) {
                // When several accounts exist, only the first in the array AccountManager returns
                // is used.
                Account account = accounts[0];
                userEmail = account.name;
            }
        } else {
            userEmail = getPreferences().getString("privelio_user_email", null);
        }

        getPreferences().getString("privelio_user_email", null);

        return userEmail;
    }

    /**
     * Requires init: the reporter is created there, so calling this earlier throws
     * NullPointerException.
     */
    public final static SnapshotDataFactory getSnapshotFactory() {
        return getUncaughtExceptionReporter().getCrashReportDataFactory();
    }

    /**
     * Does nothing when the privelio_disable preference is true, and in that case the callback
     * is never called. Otherwise the transport receives the arguments, with hint moved after
     * detail, plus a fresh snapshot.
     */
    public static void sendFeedback(String email, Hint hint, String subject, String detail, PriveLioWebClient.PrivelioCallback<FeedbackResponse> callback)  {
        if (getPreferences().getBoolean("privelio_disable", false) == false )
        {
            // The snapshot is created on the calling thread, before the transport receives it.
            getTransport().sendFeedback(email, subject, detail, hint, getSnapshotFactory().createSnapshot(true), callback);
        }
    }

    /**
     * Fixed by the concrete config subclass; validateConfiguration switches on it to decide which
     * resource IDs are required.
     */
    public enum NotificationMode {
        SILENT,
        NOTIFICATION,
        TOAST,
        DIALOG
    }

    /**
     * Report-collection and transport options with defaults. Subclasses supply the account key,
     * the API key and the mode. initTransport copies the base path, logging and debug values to
     * the transport once, so changing them after init does not change what the transport was
     * given.
     */
    public static abstract class BaseConfig {

        /**
         * Default server root, handed to the transport's setBasePath during init.
         */
        private String basePath = "https://data.privelio.com";
        private boolean developerModeEnabled;
        private boolean debugEnabled;
        private boolean logEnabled = true;
        private boolean developerLoggingEnabled = false;
        private boolean errorReportingEnabled = true;
        private String applicationLogFile;
        private int dropboxCollectionMinutes = 5;
        /**
         * The String[] options default to empty arrays rather than null, so readers can iterate
         * without null checks unless a setter stores null.
         */
        private String[] additionalDropBoxTags = new String[0];
        /**
         * Default line count for the optional application log file.
         */
        private int applicationLogFileLines = 100;
        private boolean forceCloseDialogAfterToast = false;
        private boolean deleteOldUnsentReportsOnStart = true;
        private boolean deleteUnapprovedReportsOnStart = true;
        private String[] additionalSharedPreferences = new String[0];
        private String[] excludeMatchingSharedPreferencesKeys = new String[0];
        private String[] excludeMatchingSettingsKeys = new String[0];
        private boolean logcatFilterByPid = false;
        /**
         * Starts as the shared array from PRConstants; setLogcatArguments replaces the reference
         * and does not modify that array.
         */
        private String[] logcatArguments = PRConstants.DEFAULT_LOGCAT_ARGUMENTS;
        private boolean includingDropboxSystemTags = true;
        private boolean includingSystemEventsLog = false;
        private boolean includingSystemRadioLog = false;
        private boolean includingCodecInfo = false;
        private boolean includingFullPermissions = false;
        private boolean includingDeviceIps = false;
        private boolean includingThreadDetails = false;
        private boolean includingSharedPreferences = false;
        private boolean includingPowerInfo = true;
        private boolean sandboxModeEnabled = true;

        /**
         * Whether the sandbox mode is enabled. Enabled by default.
         */
        public boolean isSandboxModeEnabled() {
            return sandboxModeEnabled;
        }

        public void setSandboxModeEnabled(boolean enabled) {
            this.sandboxModeEnabled = enabled;
        }


        /**
         * initTransport passes this and getAppApiKey to PriveLioWebClient.get.
         */
        public abstract String getAccountKey();
        public abstract String getAppApiKey();
        /**
         * Drives validateConfiguration; returning null makes init throw.
         */
        public abstract NotificationMode getMode();

        /**
         * Whether the power status of the device should be collected.
         */
        public boolean isIncludingPowerInfo() {
            return includingPowerInfo;
        }

        public void setIncludingPowerInfo(boolean includingBatteryInfo) {
            this.includingPowerInfo = includingBatteryInfo;
        }

        /**
         * Whether the IPs of the device should be added to the report.
         */
        public boolean isIncludingDeviceIps() {
            return includingDeviceIps;
        }

        public void setIncludingDeviceIps(boolean includingDeviceIps) {
            this.includingDeviceIps = includingDeviceIps;
        }

        /**
         * Whether to include the thread list.
         */
        public boolean isIncludingThreadDetails() {
            return includingThreadDetails;
        }

        public void setIncludingThreadDetails(boolean includingThreadDetails) {
            this.includingThreadDetails = includingThreadDetails;
        }

        /**
         * Whether to include the contents of {@link #getAdditionalSharedPreferences() }
         */
        public boolean isIncludingSharedPreferences() {
            return includingSharedPreferences;
        }

        public void setIncludingSharedPreferences(boolean includingSharedPreferences) {
            this.includingSharedPreferences = includingSharedPreferences;
        }

        /**
         * Whether to include the full Android permission list in the report.
         */
        public boolean isIncludingFullPermissions() {
            return includingFullPermissions;
        }

        public void setIncludingFullPermissions(boolean fullPermissionsIncluded) {
            this.includingFullPermissions = fullPermissionsIncluded;
        }

        /**
         * Whether to include codec information in the report.
         */
        public boolean isIncludingCodecInfo() {
            return includingCodecInfo;
        }

        public void setIncludingCodecInfo(boolean includeCodecInfo) {
            this.includingCodecInfo = includeCodecInfo;
        }

        /**
         * Arguments passed to logcat. Defaults to {@link PRConstants#DEFAULT_LOGCAT_ARGUMENTS}.
         */
        public String[] getLogcatArguments() {
            return logcatArguments;
        }

        /**
         * Stores the given array as is, so later changes to it show through the getter.
         */
        public void setLogcatArguments(String[] args) {
            this.logcatArguments = args;
        }

        /**
         * Whether the system events log should be included.
         */
        public boolean isIncludingSystemEventsLog() {
            return includingSystemEventsLog;
        }

        public void setIncludingSystemEventsLog(boolean included) {
            this.includingSystemEventsLog = included;
        }

        /**
         * Whether the system radio log should be included.
         */
        public boolean isIncludingSystemRadioLog() {
            return includingSystemRadioLog;
        }

        public void setIncludingSystemRadioLog(boolean included) {
            this.includingSystemRadioLog = included;
        }

        /**
         * Whether the logcat output should be filtered by the process id.
         */
        public boolean isLogcatFilterByPid() {
            return logcatFilterByPid;
        }

        public void setLogcatFilterByPid(boolean enabled) {
            this.logcatFilterByPid = enabled;
        }

        /**
         * Patterns of settings keys to exclude from reports.
         */
        public String[] getExcludeMatchingSettingsKeys() {
            return excludeMatchingSettingsKeys;
        }

        public void setExcludeMatchingSettingsKeys(String[] patterns) {
            this.excludeMatchingSettingsKeys = patterns;
        }

        /**
         * Patterns of shared preference keys to exclude from reports.
         */
        public String[] getExcludeMatchingSharedPreferencesKeys() {
            return excludeMatchingSharedPreferencesKeys;
        }

        public void setExcludeMatchingSharedPreferencesKeys(String[] patterns) {
            this.excludeMatchingSharedPreferencesKeys = patterns;
        }

        /**
         * Names of additional shared preferences to include.
         */
        public String[] getAdditionalSharedPreferences() {
            return additionalSharedPreferences;
        }

        public void setAdditionalSharedPreferences(String[] keys) {
            this.additionalSharedPreferences = keys;
        }

        public boolean isDeleteOldUnsentReportsOnStart() {
            return deleteOldUnsentReportsOnStart;
        }

        public void setDeleteOldUnsentReportsOnStart(boolean enabled) {
            this.deleteOldUnsentReportsOnStart = enabled;
        }

        public boolean isDeleteUnapprovedReportsOnStart() {
            return deleteUnapprovedReportsOnStart;
        }

        public void setDeleteUnapprovedReportsOnStart(boolean enabled) {
            this.deleteUnapprovedReportsOnStart = enabled;
        }

        public boolean isForceCloseDialogAfterToast() {
            return forceCloseDialogAfterToast;
        }

        public void setForceCloseDialogAfterToast(boolean enabled) {
            this.forceCloseDialogAfterToast = enabled;
        }

        /**
         * Name of an optional application log file to include. The number of lines
         * taken from it is given by {@link #getApplicationLogFileLines()}.
         */
        public String getApplicationLogFile() {
            return applicationLogFile;
        }

        public void setApplicationLogFile(String applicationLogFile) {
            this.applicationLogFile = applicationLogFile;
        }

        public int getApplicationLogFileLines() {
            return applicationLogFileLines;
        }

        /**
         * No range check; zero or negative values are stored as given.
         */
        public void setApplicationLogFileLines(int lines) {
            this.applicationLogFileLines = lines;
        }

        /**
         * Additional Dropbox tags to include in the log.
         */
        public String[] getAdditionalDropBoxTags() {
            return additionalDropBoxTags;
        }

        public void setAdditionalDropBoxTags(String[] additionalTags) {
            this.additionalDropBoxTags = additionalTags;
        }

        /**
         * This flag, not isLogEnabled, is the one initTransport passes to the transport's
         * setLogEnabled.
         */
        public boolean isDeveloperLoggingEnabled() {
            return developerLoggingEnabled;
        }

        public void setDeveloperLoggingEnabled(boolean developerLoggingEnabled) {
            this.developerLoggingEnabled = developerLoggingEnabled;
        }

        public int getDropboxCollectionMinutes() {
            return dropboxCollectionMinutes;
        }

        /**
         * No range check; the default is 5.
         */
        public void setDropboxCollectionMinutes(int collectionMinutes) {
            this.dropboxCollectionMinutes = collectionMinutes;
        }

        public boolean isIncludingDropboxSystemTags() {
            return includingDropboxSystemTags;
        }

        public void setIncludingDropboxSystemTags(boolean include) {
            this.includingDropboxSystemTags = include;
        }

        /**
         * Whether developer mode is enabled.
         */
        public boolean isDeveloperModeEnabled() {
            return developerModeEnabled;
        }

        public void setDeveloperModeEnabled(boolean developerModeEnabled) {
            this.developerModeEnabled = developerModeEnabled;
        }

        /**
         * Whether debug mode is enabled on the transport.
         */
        public boolean isDebugEnabled() {
            return debugEnabled;
        }

        public void setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
        }

        /**
         * Disable this if you do not want to see log messages.
         */
        public boolean isLogEnabled() {
            return logEnabled;
        }

        public void setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }

        /**
         * Whether uncaught errors are reported.
         */
        public boolean isErrorReportingEnabled() {
            return errorReportingEnabled;
        }

        public void setErrorReportingEnabled(boolean reportingEnabled) {
            this.errorReportingEnabled = reportingEnabled;
        }

        /**
         * Change the base path for reaching the server.
         */
        public String getBasePath() {
            return basePath;
        }

        /**
         * Only read by initTransport, so it must be set before init to reach the transport.
         */
        public void setBasePath(String basePath) {
            this.basePath = basePath;
        }
    }

    /**
     * Configuration for toast mode.
     */
    public static abstract class ToastConfig extends BaseConfig {
        /**
         * Must return a non-zero resource ID, or init throws.
         */
        public abstract int getToastTextResId();
        @Override
        public NotificationMode getMode() {
            return NotificationMode.TOAST;
        }

    }

    /**
     * Configuration for notification mode.
     */
    public static abstract class NotificationConfig extends BaseConfig {
        /**
         * This getter and the three below must all return non-zero resource IDs, or init throws.
         */
        public abstract int getTickerTextResId();
        public abstract int getTitleTextResId();
        public abstract int getContentTextResId();
        public abstract int getDialogTextResId();
        /**
         * Defaults to an icon from the platform's own resources; validation does not check it.
         */
        private int iconResId = android.R.drawable.ic_dialog_alert;

        @Override
        public NotificationMode getMode() {
            return NotificationMode.NOTIFICATION;
        }

        /**
         * @return the resource ID of the notification icon. The default is
         * <code>android.R.drawable.ic_dialog_alert</code>.
         */
        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }
    }

    /**
     * Configuration for dialog mode.
     */
    public static abstract class DialogConfig extends BaseConfig {
        /**
         * Required to be non-zero; the optional getters below return 0, which validation never
         * checks.
         */
        public abstract int getDialogTextResId();
        public int getDialogTitleResId() {
            return 0;
        }
        public int getDialogIconResId() {
            return 0;
        }
        public int getDialogCommentPromptResId() {
            return 0;
        }
        public int getDialogEmailPromptResId() {
            return 0;
        }
        public int getDialogPartingThanksResId() {
            return 0;
        }
        @Override
        public NotificationMode getMode() {
            return NotificationMode.DIALOG;
        }

    }

    /**
     * Configuration for silent mode.
     */
    public static abstract class SilentConfig extends BaseConfig {
        /**
         * SILENT reaches the default branch of validateConfiguration, so no resource IDs are
         * required.
         */
        @Override
        public NotificationMode getMode() {
            return NotificationMode.SILENT;
        }
    }

}
