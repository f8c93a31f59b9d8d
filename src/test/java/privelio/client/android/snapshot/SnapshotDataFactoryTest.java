/*
 * Checks that a snapshot, remapped to form fields, carries the package and version values, the
 * stored user email, an installation id kept across snapshots, a report id that differs each time,
 * and raw data with build, device, package and dock state.
 */
package privelio.client.android.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privelio.client.Privelio;
import privelio.client.PrivelioTestSupport;
import privelio.client.util.HttpPostFormUtil;

@RunWith(RobolectricTestRunner.class)
public class SnapshotDataFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetPrivelio() throws Exception {
        PrivelioTestSupport.reset();
    }

    @Test
    public void snapshotCarriesAppDeviceAndCollectorsData() {
        // Stored under the preference key that the userEmail field is read from.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("privelio_user_email", "me@example.org").commit();
        // A sticky broadcast stays available after sending, so the collector that reads the dock
        // state finds the desk state later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_DESK));
        Map<String, String> first = new HttpPostFormUtil().remapSnapshot(Privelio.getSnapshotFactory().createSnapshot(true));
        Map<String, String> second = new HttpPostFormUtil().remapSnapshot(Privelio.getSnapshotFactory().createSnapshot(true));

        assertEquals("nordetia.aos.itap", first.get("packageId"));
        assertEquals("1", first.get("versionCode"));
        assertEquals("1.0", first.get("versionName"));
        assertEquals("me@example.org", first.get("userEmail"));
        // The installation id stays the same between two snapshots, while each snapshot gets a new
        // report id.
        assertEquals(first.get("installationId"), second.get("installationId"));
        assertNotEquals(first.get("reportId"), second.get("reportId"));
        String raw = first.get("rawData");
        assertTrue(raw, raw.contains("\"MODEL\":"));
        // The test build's BuildConfig has DEBUG true, and the raw data includes it.
        assertTrue(raw, raw.contains("\"buildConfig\":{\"DEBUG\":true}"));
        assertTrue(raw, raw.contains("\"packageName\":\"nordetia.aos.itap\""));
        assertTrue(raw, raw.contains("\"docked\":true"));
    }
}
