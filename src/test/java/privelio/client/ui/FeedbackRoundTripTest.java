/*
 * Tests feedback from the changes screen and from the library's own hosts against a stub server
 * started before each test. The support button starts the form for a result; the form sends to the
 * server, shows the server's answer in a dialog, and finishes with OK, CANCELED or RESULT_ERROR.
 * returnResult passes that result back to ChangesActivity, which shows its own dialog or toast.
 * Further tests cover refused keys, the disable preference, email from a device account, the
 * dialog fragment's callbacks and the menu action provider.
 */
package privelio.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import nordetia.aos.itap.ChangesActivity;
import nordetia.aos.itap.ItapConst;
import privelio.client.PrivelioTestSupport;
import privelio.client.ui.actions.FeedbackActionProvider;
import privelio.stub.PrivelioServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRoundTripTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PrivelioServer server;
    private ChangesActivity changes;

    @Before
    public void startServer() throws Exception {
        // Started before the activity, so the transport already points at the stub when the form
        // sends.
        server = PrivelioTestSupport.startServer();
        // The email is stored before the form opens, so the form can prefill it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("privelio_user_email", "typist@example.org").commit();
        changes = Robolectric.setupActivity(ChangesActivity.class);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        PrivelioTestSupport.reset();
    }

    /** The support button's form, as ChangesActivity starts it. */
    private PrivelioFeedbackActivity openForm() {
        changes.findViewById(nordetia.aos.itap.R.id.supportButton).performClick();
        // The click only records the request; the code checked next is the one ChangesActivity
        // matches when the result comes back.
        ShadowActivity.IntentForResult started = shadowOf(changes).getNextStartedActivityForResult();
        assertEquals(ItapConst.FEEDBACK_REQUEST_CODE, started.requestCode);
        assertEquals(PrivelioFeedbackActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivelioFeedbackActivity.class, started.intent).setup().get();
    }

    private static void send(View form, String details) {
        ((EditText) form.findViewById(R.id.feedbackDetails)).setText(details);
        form.findViewById(R.id.feedbackSendButton).performClick();
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        PrivelioTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Hands the form's result back to ChangesActivity, as the platform does when it finishes. */
    private void returnResult(PrivelioFeedbackActivity form) {
        ShadowActivity result = shadowOf(form);
        assertTrue(form.isFinishing());
        // Dialogs left from the form are cleared, so the latest dialog afterwards is the one
        // ChangesActivity shows for the result.
        ShadowAlertDialog.reset();
        // Robolectric does not deliver results by itself, so the form's result code and intent are
        // passed to ChangesActivity here.
        shadowOf(changes).receiveResult(new Intent(changes, PrivelioFeedbackActivity.class), result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void feedbackGoesToServerAndItsCodeBackToChangesScreen() throws Exception {
        PrivelioFeedbackActivity form = openForm();
        assertEquals("typist@example.org", ((EditText) form.findViewById(R.id.feedbackEmailAddress)).getText().toString());
        // Choosing the problem hint makes the server hold "Problem" as the hint.
        form.findViewById(R.id.feedbackHintProblem).performClick();
        send(form.getWindow().getDecorView(), "The space key is too small for me\nPlease make it wider.");

        AlertDialog answer = waitForDialog();
        Map<String, String> held = server.getFeedback().get(0);
        assertEquals("typist@example.org", held.get("email"));
        assertEquals("The space key is too small", held.get("subject"));
        assertEquals("The space key is too small for me\nPlease make it wider.", held.get("detail"));
        assertEquals("Problem", held.get("hint"));
        // The answer carries the server's code FB-1 and the held subject.
        assertEquals("[FB-1] Feedback received: The space key is too small", shadowOf(answer).getMessage().toString());

        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The form finishes after the dialog closes, possibly through posted work, so the looper
        // is idled until it does.
        PrivelioTestSupport.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        returnResult(form);
        assertEquals("[FB-1] Feedback received: The space key is too small", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // ChangesActivity shows the same text both in a dialog and as a toast.
        assertEquals("[FB-1] Feedback received: The space key is too small", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelReturnsCanceledAndChangesScreenToasts() {
        PrivelioFeedbackActivity form = openForm();
        form.findViewById(R.id.feedbackCancelButton).performClick();
        // Cancel sets its result at once, so no wait is needed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        returnResult(form);
        assertEquals("Feedback Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedFeedbackFinishesAsErrorWithServersMessage() throws Exception {
        PrivelioFeedbackActivity form = openForm();
        // Empty details are refused with a message, and nothing is stored.
        send(form.getWindow().getDecorView(), "");
        AlertDialog answer = waitForDialog();
        assertEquals("missing detail", shadowOf(answer).getMessage().toString());
        assertTrue(server.getFeedback().isEmpty());

        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PrivelioTestSupport.waitFor(form::isFinishing);
        assertEquals(PrivelioFeedbackActivity.RESULT_ERROR, shadowOf(form).getResultCode());
        returnResult(form);
        assertEquals("missing detail", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unknownKeysAreRefused() throws Exception {
        server.stop();
        // A server with other keys does not know the app's keys and refuses the send.
        server = new PrivelioServer(0, "other-account", "other-app");
        privelio.client.Privelio.getTransport().setBasePath("http://127.0.0.1:" + server.getPort());
        send(openForm().getWindow().getDecorView(), "Hello");
        assertEquals("unknown account or app key", shadowOf(waitForDialog()).getMessage().toString());
    }

    @Test
    public void disabledSendsNothing() throws Exception {
        // Setting the disable preference before the form opens makes sending do nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privelio_disable", true).commit();
        send(openForm().getWindow().getDecorView(), "Hello");
        // No answer comes back to wait for, so a fixed pause gives any request time to reach the
        // server.
        Thread.sleep(300);
        assertTrue(server.getFeedback().isEmpty());
    }

    @Test
    public void googleAccountFillsAndHidesEmailWhenPermissionHeld() {
        // Both the permission and a Google account are needed before the form uses the account's
        // name as the email.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@gmail.example", "com.google"));
        EditText email = openForm().findViewById(R.id.feedbackEmailAddress);
        assertEquals("owner@gmail.example", email.getText().toString());
        // Once filled from the account, the email field is hidden.
        assertEquals(View.GONE, email.getVisibility());
    }

    /** A library host of the feedback dialog. */
    public static class DialogHost extends FragmentActivity implements PrivelioFeedbackCallback {
        /**
         * Set by the sent callback, so the test can wait until it becomes non-null.
         */
        String sentCode;
        boolean cancelled;

        public void onPrivelioFeedbackSent(String code, String message) {
            sentCode = code;
        }

        public void onPrivelioFeedbackError(String message) {
        }

        public void onPrivelioFeedbackCancelled() {
            cancelled = true;
        }
    }

    private static PrivelioFeedbackDialogFragment showDialog(DialogHost host) {
        PrivelioFeedbackDialogFragment dialog = PrivelioFeedbackDialogFragment.get(1);
        dialog.show(host.getSupportFragmentManager(), "feedback");
        // Executing the pending transaction makes the dialog's view exist before it is returned.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void feedbackDialogSendsAndTellsItsHost() throws Exception {
        DialogHost host = Robolectric.setupActivity(DialogHost.class);
        View form = showDialog(host).getView();
        form.findViewById(R.id.feedbackHintPraise).performClick();
        send(form, "Dialog feedback");
        // The callback comes after an asynchronous send, so the looper is idled until the code
        // arrives.
        PrivelioTestSupport.waitFor(() -> host.sentCode != null);
        assertEquals("FB-1", host.sentCode);
        assertEquals("Dialog feedback", server.getFeedback().get(0).get("detail"));
        assertEquals("Praise", server.getFeedback().get(0).get("hint"));

        // A second dialog is shown and cancelled, which must reach the host's cancel callback.
        showDialog(host).getView().findViewById(R.id.feedbackCancelButton).performClick();
        assertTrue(host.cancelled);
    }

    /** An activity's menu with the feedback action. */
    @Test
    public void feedbackMenuItemGetsActionProvidersView() {
        // A PopupMenu supplies a menu to inflate the feedback menu into, anchored to the support
        // button.
        PopupMenu popup = new PopupMenu(changes, changes.findViewById(nordetia.aos.itap.R.id.supportButton));
        changes.getMenuInflater().inflate(R.menu.privelio_feedback, popup.getMenu());
        MenuItem item = popup.getMenu().findItem(R.id.privelio_action_feedback);
        assertTrue(item.getActionProvider() instanceof FeedbackActionProvider);
        assertTrue(item.getActionView() != null);
        // The provider's default action shows a toast with a fixed text.
        item.getActionProvider().onPerformDefaultAction();
        assertEquals("Action Provider Default Action Executed...", ShadowToast.getTextOfLatestToast());
    }
}
