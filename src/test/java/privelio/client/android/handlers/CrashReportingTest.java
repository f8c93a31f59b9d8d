/*
 * Tests crash reporting: a throwable given to the installed default handler is reported as the
 * configuration says and is then always handed on to the earlier handler. The app's own setup
 * shows a comment dialog whose report reaches the stub server. A silent configuration sends at
 * once, and the disabled and throttled settings send nothing. A 503 answer switches crash
 * throttling on and a later success switches it off. Each test re-initialises through init and
 * restores the JVM-wide handler afterwards.
 */
package privelio.client.android.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import nordetia.aos.itap.R;
import privelio.client.Privelio;
import privelio.client.PrivelioTestSupport;
import privelio.client.entities.FeedbackResponse;
import privelio.client.ui.PrivelioCrashDialogActivity;
import privelio.client.util.ConfigUtil;
import privelio.client.util.ExceptionUtil;
import privelio.stub.PrivelioServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final IllegalStateException crash = new IllegalStateException("keyboard crashed");
    private Thread.UncaughtExceptionHandler original;
    /**
     * Set by the recording handler installed in init, so a test can check the crash was passed on.
     */
    private Throwable handedOn;
    private PrivelioServer server;

    /** Initialises Privelio again, over a handler that records what it is handed. */
    private void init(Privelio.BaseConfig config) throws Exception {
        PrivelioTestSupport.reset();
        // This recorder becomes the handler the reporter replaces, so whatever the reporter hands
        // on lands in handedOn.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn = ex);
        if (config == null) {
            // A null config means initialising as the app itself does, through the application's
            // onCreate.
            app.onCreate();
        } else {
            Privelio.init(app, config);
        }
        // Started after init, so the reset above cannot clear the base path it sets.
        server = PrivelioTestSupport.startServer();
    }

    private static Privelio.SilentConfig silentConfig() {
        return new Privelio.SilentConfig() {
            public String getAccountKey() { return "YOUR_ACCOUNT_KEY"; }
            public String getAppApiKey() { return "YOUR_APP_API_KEY"; }
        };
    }

    private void crash() {
        // The handler is called directly on the test thread, as the runtime would for an uncaught
        // throwable, without ending the thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
    }

    @Before
    public void keepOriginalHandler() {
        // Saved before any test changes it, so restore can put back the JVM-wide handler.
        original = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restore() throws Exception {
        server.stop();
        PrivelioTestSupport.reset();
        // Reset runs first, since it may put back the recorder the reporter replaced; the original
        // handler is set last so it wins.
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void appsDialogSendsCommentedReportAndHandsCrashOn() throws Exception {
        init(null);
        crash();
        // The same object arrives, so the reporter hands on the throwable itself.
        assertSame(crash, handedOn);
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        // The crash only starts the dialog activity from the application, so the dialog is built
        // from that intent.
        assertEquals(PrivelioCrashDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        PrivelioCrashDialogActivity activity = Robolectric.buildActivity(PrivelioCrashDialogActivity.class, dialogIntent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.privelio_default_dialog_message), shadowOf(dialog).getMessage().toString());
        EditText comment = findEditText(dialog);
        assertEquals(app.getString(R.string.privelio_default_comment_prompt), comment.getHint().toString());
        comment.setText("typing a long word");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sending is asynchronous, so the test idles the main looper until the server holds a
        // crash.
        PrivelioTestSupport.waitFor(() -> !server.getCrashes().isEmpty());

        Map<String, String> report = server.getCrashes().get(0);
        assertEquals("typing a long word", report.get("userComment"));
        assertTrue(report.get("rawData").contains("\"hashKey\":\"" + ExceptionUtil.getThrowableHashKey(crash) + "\""));
        assertTrue(report.get("rawData").contains("keyboard crashed"));
        assertEquals(app.getString(R.string.privelio_default_dialog_ok_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** The first field of the dialog's own view. */
    private static EditText findEditText(AlertDialog dialog) {
        // The dialog's custom frame holds one group, and the comment field is that group's first
        // child; a change to the dialog layout breaks this lookup.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        return (EditText) fields.getChildAt(0);
    }

    @Test
    public void disabledReportsNothingButHandsCrashOn() throws Exception {
        init(null);
        // Disabling after init still stops the report, so the setting is read when the crash
        // happens.
        ConfigUtil.setDisabled(app);
        crash();
        assertSame(crash, handedOn);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void silentSendsAtOnceWithoutDialog() throws Exception {
        init(silentConfig());
        crash();
        // The count is checked with no wait, so a silent send finishes before the handler returns.
        assertEquals(1, server.getCrashes().size());
        assertTrue(server.getCrashes().get(0).get("rawData").contains("\"description\":\"java.lang.IllegalStateException: keyboard crashed\""));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(crash, handedOn);
    }

    @Test
    public void throttledRunSendsNothing() throws Exception {
        init(silentConfig());
        ConfigUtil.setThrottleCrashes(app);
        crash();
        assertTrue(server.getCrashes().isEmpty());
        assertSame(crash, handedOn);
    }

    @Test
    public void busyServerStartsStatusThrottleAndSuccessStopsIt() throws Exception {
        init(silentConfig());
        // Port 0 takes any free port, and each request is answered 503 with no body (length -1).
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        Privelio.getTransport().setBasePath("http://127.0.0.1:" + busy.getAddress().getPort());
        AtomicReference<FeedbackResponse> answer = new AtomicReference<FeedbackResponse>();
        // join blocks until the send has finished and the callback has stored its answer.
        Privelio.getTransport().sendCrashReport(Privelio.getSnapshotFactory().createSnapshot(true), answer::set).join();
        busy.stop(0);
        assertEquals(FeedbackResponse.Status.Error, answer.get().getStatus());
        // A 503 marks the app as throttled for crashes.
        assertTrue(ConfigUtil.isThrottleCrashes(app));

        Privelio.getTransport().setBasePath("http://127.0.0.1:" + server.getPort());
        Privelio.getTransport().sendCrashReport(Privelio.getSnapshotFactory().createSnapshot(true), answer::set).join();
        assertEquals(FeedbackResponse.Status.Success, answer.get().getStatus());
        // One successful send to the stub server clears the throttle again.
        assertFalse(ConfigUtil.isThrottleCrashes(app));
    }
}
