/*
 * Starts the app's launcher screen and prints its title, its changes text as plain lines and its
 * two button labels. When the base-path property is set, it also sends one feedback through the
 * support form and prints the answer.
 */
package nordetia.aos.itap;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import privelio.client.Privelio;
import privelio.client.PrivelioTestSupport;
import privelio.client.ui.PrivelioFeedbackActivity;

/**
 * Starts the app in its host: Robolectric creates SGLKeyboadApplication from the manifest and the
 * launcher screen is shown and printed. With -Dprivelio.basePath the transport goes there, and
 * the support button sends one feedback through the form.
 *
 *   mvn -B test -Dtest=StartApp [-Dprivelio.basePath=http://127.0.0.1:8099]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ChangesActivity changes = Robolectric.setupActivity(ChangesActivity.class);
        System.out.println("== " + changes.getTitle());
        WebView page = changes.findViewById(R.id.changesContentWebView);
        // Each <li> turns into a new line starting " - ", any other tag into a space, and runs of
        // spaces into one; for example "<ul><li>Fix</li></ul>" prints " \n - Fix ".
        System.out.println(shadowOf(page).getLastLoadData().data.replaceAll("<li>", "\n - ").replaceAll("<[^>]+>", " ").replaceAll(" +", " "));
        System.out.println("[" + ((Button) changes.findViewById(R.id.rateItapKbButton)).getText() + "] ["
                + ((Button) changes.findViewById(R.id.supportButton)).getText() + "]");

        String basePath = System.getProperty("privelio.basePath");
        // Without the property the run only prints, and no request is sent.
        if (basePath != null) {
            Privelio.getTransport().setBasePath(basePath);
            changes.findViewById(R.id.supportButton).performClick();
            // The click only records the intent, so the form activity is built from it here.
            Intent form = shadowOf(changes).getNextStartedActivity();
            PrivelioFeedbackActivity feedback = Robolectric.buildActivity(PrivelioFeedbackActivity.class, form).setup().get();
            ((EditText) feedback.findViewById(R.id.feedbackDetails)).setText("Sent from StartApp\nThe keyboard starts.");
            feedback.findViewById(R.id.feedbackSendButton).performClick();
            // The answer comes back from the transport as work posted to the main looper, which
            // waitFor idles until a dialog exists.
            PrivelioTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            System.out.println("Feedback answer: " + shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }
}
