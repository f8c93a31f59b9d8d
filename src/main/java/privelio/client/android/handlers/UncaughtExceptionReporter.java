/*
 * Installs itself as the process-wide default uncaught-exception handler when the constructor's
 * flag is set, and keeps the handler it displaced. On a crash it checks the config's disabled
 * flag, the "privelio_disable" preference and the throttle. It then builds a SnapshotRequest
 * through SnapshotDataFactory, adds the throwable's description, hash key and stack trace, and
 * reports it as the configured mode says. TOAST and the default mode post through
 * PriveLioWebClient and wait for the sending thread. DIALOG opens the crash dialog activity, and
 * NOTIFICATION posts a notification that opens it. The displaced handler then receives the
 * exception, whether or not reporting worked.
 */
package privelio.client.android.handlers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;

import privelio.client.Privelio;
import privelio.client.android.snapshot.SnapshotDataFactory;
import privelio.client.entities.SnapshotRequest;
import privelio.client.transport.PriveLioWebClient;
import privelio.client.ui.PrivelioCrashDialogActivity;
import privelio.client.util.ConfigUtil;
import privelio.client.util.ExceptionUtil;

/**
 * When enabled, becomes the default uncaught-exception handler: it reports the crash as the
 * config's mode says, then hands the exception to the handler it replaced.
 */
public class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Also used as the notification channel id and as the notification tag.
     */
    private static final String TAG = "UncaughtExceptionReporter";
    /**
     * How long a crash report may take before the replaced handler gets the exception.
     */
    private static final long SEND_WAIT_MILLIS = 10000;

    private final Application application;
    private final SharedPreferences preferences;
    private final PriveLioWebClient transport;
    private final SnapshotDataFactory crashReportDataFactory;
    /**
     * Null when reporting was not enabled, or when there was no default handler before; the
     * exception then goes no further.
     */
    private Thread.UncaughtExceptionHandler replacedHandler;

    public UncaughtExceptionReporter(Application application, SharedPreferences preferences, PriveLioWebClient transport, boolean enabled) {
        this.application = application;
        this.preferences = preferences;
        this.transport = transport;
        this.crashReportDataFactory = new SnapshotDataFactory(application, preferences);
        if (enabled) {
            // Read before the handler is replaced; otherwise the saved handler would be this
            // object, and the finally block would call itself without end.
            replacedHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public SnapshotDataFactory getCrashReportDataFactory() {
        return crashReportDataFactory;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // All three checks must allow it; with && the throttle check is not called at all when
            // either disable check holds.
            if (!ConfigUtil.isDisabled(application) && !preferences.getBoolean("privelio_disable", false)
                    && ConfigUtil.checkTrottleAllowRun(application)) {
                report(createCrashReport(ex));
            }
        } catch (Exception e) {
            // Any Exception thrown while reporting is logged and dropped, including an
            // InterruptedException from the join or a failed config cast, so the crash is still
            // passed on.
            Privelio.getLogger().e(TAG, "Could not report the crash", e);
        } finally {
            // Runs even when reporting threw, so the replaced handler always gets the original
            // thread and throwable.
            if (replacedHandler != null) {
                replacedHandler.uncaughtException(thread, ex);
            }
        }
    }

    private SnapshotRequest createCrashReport(Throwable ex) {
        // true lets the factory put the user's email into the report.
        SnapshotRequest report = crashReportDataFactory.createSnapshot(true);
        report.setDescription(ExceptionUtil.getThrowableDescription(ex));
        report.setHashKey(ExceptionUtil.getThrowableHashKey(ex));
        report.setStackTrace(Privelio.getLogger().getStackTraceString(ex));
        return report;
    }

    /**
     * Only TOAST and the default branch start a network thread; DIALOG and NOTIFICATION leave
     * sending to the dialog, so sender stays null and nothing is awaited.
     */
    private void report(SnapshotRequest report) throws InterruptedException {
        Privelio.BaseConfig config = Privelio.getConfiguration();
        Thread sender = null;
        switch (config.getMode()) {
            case TOAST:
                sender = transport.sendCrashReport(report, null);
                // The toast appears after the send has started; the cast needs the TOAST config to
                // be a ToastConfig.
                Toast.makeText(application, ((Privelio.ToastConfig) config).getToastTextResId(), Toast.LENGTH_LONG).show();
                break;
            case DIALOG:
                // The report reaches the activity as JSON in the intent, and the activity parses
                // it back with Gson.
                application.startActivity(PrivelioCrashDialogActivity.createIntent(application, new Gson().toJson(report)));
                break;
            case NOTIFICATION:
                notifyCrash((Privelio.NotificationConfig) config, report);
                break;
            default:
                sender = transport.sendCrashReport(report, null);
                break;
        }
        if (sender != null) {
            // Waits at most SEND_WAIT_MILLIS (10000 ms) so that the POST can finish before the
            // crash is passed on, without blocking that step forever if the server is slow.
            sender.join(SEND_WAIT_MILLIS);
        }
    }

    /**
     * Posts the crash notification; touching it opens the crash dialog.
     */
    private void notifyCrash(Privelio.NotificationConfig config, SnapshotRequest report) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every crash; creating a channel whose id already exists does not add a second
        // channel.
        manager.createNotificationChannel(new NotificationChannel(TAG, application.getText(config.getTitleTextResId()), NotificationManager.IMPORTANCE_DEFAULT));
        Intent dialogIntent = PrivelioCrashDialogActivity.createIntent(application, new Gson().toJson(report));
        Notification notification = new Notification.Builder(application, TAG)
                .setSmallIcon(config.getIconResId())
                .setTicker(application.getText(config.getTickerTextResId()))
                .setContentTitle(application.getText(config.getTitleTextResId()))
                .setContentText(application.getText(config.getContentTextResId()))
                .setContentIntent(PendingIntent.getActivity(application, 0, dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        // The fixed tag and id 0 mean that a later crash replaces the earlier notification instead
        // of adding one.
        manager.notify(TAG, 0, notification);
    }
}
