/*
 * Robolectric tests pin the behaviour of the client's util helpers. ConfigUtil keeps its throttle
 * and disable state in the default shared preferences, and the tests write keys there directly to
 * fake an expired window or an older version. The other tests cover subject extraction,
 * MongoKeyHashMap key rewriting and exception hash keys. Each test uses the same Robolectric
 * application, and PrivelioTestSupport.reset runs after every test.
 */
package privelio.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privelio.client.PrivelioTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Every ConfigUtil call and every direct preference write goes through this application, so
     * they all see the same preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetPrivelio() throws Exception {
        // The first checks in the tests below assume runs are allowed and nothing is disabled, so
        // each test relies on starting from this reset.
        PrivelioTestSupport.reset();
    }

    @Test
    public void statusThrottleHoldsRunsForADayAndOnlyStatusLiftsIt() {
        assertTrue(ConfigUtil.checkTrottleAllowRun(app));
        ConfigUtil.startHttpStatusThrottle(app);
        assertTrue(ConfigUtil.isThrottleCrashes(app));
        assertFalse(ConfigUtil.checkTrottleAllowRun(app));
        ConfigUtil.stopHttpStatusThrottle(app);
        assertTrue(ConfigUtil.checkTrottleAllowRun(app));

        // A crash throttle set directly is not lifted by stopping the status throttle.
        ConfigUtil.setThrottleCrashes(app);
        ConfigUtil.stopHttpStatusThrottle(app);
        assertFalse(ConfigUtil.checkTrottleAllowRun(app));

        // an expired window lets one run through and opens the next
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("privelio_throttle_crash_next", 1L).commit();
        // The stored time of 1 is already past, so this check passes.
        assertTrue(ConfigUtil.checkTrottleAllowRun(app));
        // The passing check above opened a new window, so this second check is refused.
        assertFalse(ConfigUtil.checkTrottleAllowRun(app));
    }

    @Test
    public void disableMarkerHoldsForItsVersionOnly() {
        assertFalse(ConfigUtil.isDisabled(app));
        ConfigUtil.setDisabled(app);
        assertTrue(ConfigUtil.isDisabled(app));
        // A stored version that differs from the running one makes the marker count as absent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("privelio_disable_version", "0v2").commit();
        assertFalse(ConfigUtil.isDisabled(app));
    }

    @Test
    public void subjectIsFirstLineCutAtAWordWithin30Characters() {
        assertEquals("Short one", TextUtil.extractSubjectFromContent("Short one\nand more"));
        // "layout" ends exactly at character 30, yet it is dropped, so a word that ends on the
        // limit is still cut off.
        assertEquals("The keyboard forgets my", TextUtil.extractSubjectFromContent("The keyboard forgets my layout every time"));
        // The input has no space within the first 30 characters, so it is cut hard at character
        // 30.
        assertEquals("abcdefghijklmnopqrstuvwxyzabcd", TextUtil.extractSubjectFromContent("abcdefghijklmnopqrstuvwxyzabcdefgh"));
    }

    @Test
    public void mongoKeysTurnDotsToUnderscoresAndRefuseDollar() {
        MongoKeyHashMap<String> map = new MongoKeyHashMap<String>();
        map.put("ro.build.id", "x");
        assertTrue(map.keySet().contains("ro_build_id"));
        // A lookup with the dotted key finds the entry, so get applies the same rewrite as put.
        assertEquals("x", map.get("ro.build.id"));
        map.put("roXbuild", "z");
        // A key with no dot is kept as it is, so only the literal '.' is replaced.
        assertTrue(map.keySet().contains("roXbuild"));
        try {
            map.put("$where", "y");
            fail("a '$' key was accepted");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void exceptionKeyHashesRootCauseDescription() {
        Throwable wrapped = new RuntimeException("outer", new IllegalStateException("boom"));
        assertEquals("java.lang.IllegalStateException: boom", ExceptionUtil.getThrowableDescription(wrapped));
        assertEquals(ExceptionUtil.getThrowableHashKey(new IllegalStateException("boom")), ExceptionUtil.getThrowableHashKey(wrapped));
        // A fixed 40-hex-digit value pins the exact hash, so a change to the description format or
        // to the hashing fails here.
        assertEquals("f7e9b714c40100f19d3aae8319e42a375b0f6762", ExceptionUtil.getThrowableHashKey(wrapped));
        assertNotEquals(ExceptionUtil.getThrowableHashKey(wrapped), ExceptionUtil.getThrowableHashKey(new IllegalStateException("other")));
    }
}
