/*
 * Robolectric tests of the app's startup wiring and its two info screens. They check that the
 * application sets Privelio up with a DIALOG config and installs its crash reporter as the default
 * handler. They also check that init rejects a TOAST config whose text id is 0 and stores no
 * preferences. Then they check that the changes and help screens load their pages, and that the
 * rate button opens the market listing. PrivelioTestSupport.reset runs after each test, so
 * Privelio's static state does not carry into the next.
 */
package nordetia.aos.itap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privelio.client.Privelio;
import privelio.client.PrivelioTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @After
    public void resetPrivelio() throws Exception {
        PrivelioTestSupport.reset();
    }

    @Test
    public void appStartInitialisesPrivelioWithDialogConfigAndReporter() {
        // The application's startup has already run init before the test body starts.
        assertSame(RuntimeEnvironment.getApplication(), Privelio.getApplication());
        assertEquals(Privelio.NotificationMode.DIALOG, Privelio.getConfiguration().getMode());
        assertEquals("YOUR_ACCOUNT_KEY", Privelio.getConfiguration().getAccountKey());
        assertTrue(Privelio.getConfiguration().isForceCloseDialogAfterToast());
        assertSame(Privelio.getUncaughtExceptionReporter(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(Privelio.getTransport() != null);
    }

    @Test
    public void initRejectsConfigWithoutItsModesTexts() throws Exception {
        // Reset first, because the application's own init has already run for this test.
        PrivelioTestSupport.reset();
        try {
            Privelio.init(RuntimeEnvironment.getApplication(), new Privelio.ToastConfig() {
                public int getToastTextResId() { return 0; }
                public String getAccountKey() { return "a"; }
                public String getAppApiKey() { return "b"; }
            });
            fail("TOAST config without text accepted");
        } catch (RuntimeException expected) {
            // Only the start of the message, which names the mode, is checked.
            assertTrue(expected.getMessage().startsWith("TOAST mode"));
        }
        // A rejected config must leave no preferences behind.
        assertEquals(null, Privelio.getPreferences());
    }

    @Test
    public void changesScreenShowsChangesPage() {
        ChangesActivity activity = Robolectric.setupActivity(ChangesActivity.class);
        WebView view = activity.findViewById(R.id.changesContentWebView);
        // Checks the HTML passed to loadData, not a rendered page.
        assertTrue(shadowOf(view).getLastLoadData().data.contains("what is new"));
    }

    @Test
    public void rateButtonOpensMarketListing() {
        ChangesActivity activity = Robolectric.setupActivity(ChangesActivity.class);
        activity.findViewById(R.id.rateItapKbButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The listing is looked up by this app's package name.
        assertEquals("market://details?id=nordetia.aos.itap", started.getDataString());
    }

    @Test
    public void helpScreenShowsHelpPage() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        WebView view = activity.findViewById(R.id.helpContentWebView);
        assertTrue(shadowOf(view).getLastLoadData().data.contains("iTap Keyboard help"));
    }
}
