/*
 * Tests the LaunchPreference click on the ChangesActivity host. An installed package is launched
 * straight away through a main launcher intent. For a package that cannot be started, an install
 * dialog appears whose positive button opens a market search for that package.
 */
package nordetia.aos.itap.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import nordetia.aos.itap.ChangesActivity;
import privelio.client.PrivelioTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LaunchPreferenceTest {

    private ChangesActivity activity;

    @Before
    public void startHost() {
        // A fresh host is created before each test, so every preference is built on a running
        // activity.
        activity = Robolectric.setupActivity(ChangesActivity.class);
    }

    @After
    public void resetPrivelio() throws Exception {
        PrivelioTestSupport.reset();
    }

    /** Clicks the preference as its screen does, through its click listener. */
    private void click(String appPackage) {
        // The package to launch goes in android:name, and the dialog title and message come from
        // the dialogTitle and dialogMessage attributes.
        LaunchPreference preference = new LaunchPreference(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.name, appPackage)
                .addAttribute(android.R.attr.dialogTitle, "Install it?")
                .addAttribute(android.R.attr.dialogMessage, "It is needed.")
                .build());
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // Idling the main looper runs any dialog or start the listener posted, before the test
        // inspects them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clickStartsInstalledApp() {
        // Robolectric lets any intent start while activity checking is off, so this package is
        // treated as installed.
        click("com.example.dictionary");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.example.dictionary", started.getPackage());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clickOnMissingAppOffersMarketSearch() {
        // With checking on, a start whose intent no activity resolves fails, so the preference
        // shows its install dialog instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click("com.example.missing");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Install it?", shadowOf(dialog).getTitle().toString());
        // Checking is turned off again so the market intent from the positive button can start.
        shadowOf(activity.getApplication()).checkActivities(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=pname:com.example.missing", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
