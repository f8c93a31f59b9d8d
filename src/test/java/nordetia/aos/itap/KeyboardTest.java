/*
 * Runs Robolectric tests of the keyboard's parts inside the test application: key click sounds,
 * the layout chosen from the layout-mode preference, and word suggestions from the word-list and
 * binary dictionaries. Each test builds its objects from the application Robolectric creates for
 * it. The After method clears the Privelio class's static state, so nothing from one test reaches
 * the next.
 */
package nordetia.aos.itap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nordetia.aos.itap.audio.KeyClickManager;
import nordetia.aos.itap.audio.SoundManager;
import nordetia.aos.itap.dictionary.base.BinaryDictionaryWrapper;
import nordetia.aos.itap.dictionary.base.Dictionary;
import nordetia.aos.itap.dictionary.wordlist.WordListDictionary;
import nordetia.aos.itap.ime.WordComposer;
import privelio.client.PrivelioTestSupport;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetPrivelio() throws Exception {
        // Without this, fields such as the transport set during one test would still be set when
        // the next test's application starts.
        PrivelioTestSupport.reset();
    }

    /** Records the platform effect instead of playing it. */
    static class RecordingSoundManager extends SoundManager {
        /**
         * Starts at -1 so an assertion can tell that no effect was ever requested.
         */
        int effect = -1;

        @Override
        public void playSoundEffect(int sound) {
            // Only the last effect is kept, so each assertion must come straight after the call it
            // checks.
            effect = sound;
        }
    }

    @Test
    public void keyClicksPlaySamplesOrPlatformEffectByKeyCode() throws Exception {
        KeyClickManager clicks = new KeyClickManager(app);
        // Reflection reads KeyClickManager's private "manager" field and then that object's
        // "soundPool" field, so Robolectric's shadow can report which raw resources were played.
        SoundPool pool = (SoundPool) PrivelioTestSupport.field(PrivelioTestSupport.field(clicks, "manager"), "soundPool");
        clicks.iphoneSound();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tock));
        // iphoneSound plays only the tock sample, so type3 stays unplayed until type3Sound is
        // called.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.type3));
        clicks.type3Sound();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.type3));

        RecordingSoundManager recorder = new RecordingSoundManager();
        recorder.initSounds(app);
        // Putting the recorder into the private manager field sends the following clicks to
        // playSoundEffect instead of the pool.
        java.lang.reflect.Field manager = KeyClickManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(clicks, recorder);
        // Key code 32 is the space character, which maps to the spacebar effect.
        clicks.playDefault(32);
        assertEquals(AudioManager.FX_KEYPRESS_SPACEBAR, recorder.effect);
        clicks.play(KeyClickManager.NATIVE, -5);
        assertEquals(AudioManager.FX_KEYPRESS_DELETE, recorder.effect);
        // A letter such as 'a' is neither space nor -5, so it gets the standard keypress effect.
        clicks.play(KeyClickManager.NATIVE, 'a');
        assertEquals(AudioManager.FX_KEYPRESS_STANDARD, recorder.effect);
    }

    @Test
    public void keyClicksAreQuietWhenRingerIsNotNormal() throws Exception {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        KeyClickManager clicks = new KeyClickManager(app);
        SoundPool pool = (SoundPool) PrivelioTestSupport.field(PrivelioTestSupport.field(clicks, "manager"), "soundPool");
        clicks.iphoneSound();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.tock));
    }

    @Test
    public void layoutModeChoosesThemeLayout() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        UsabilityPrefs usability = new UsabilityPrefs(app.getResources(), prefs);
        // With no layout preference stored, the default layout is chosen, and with it keys are
        // always upper case.
        assertEquals(R.layout.input_iphone, usability.getThemeResourceId());
        assertTrue(ItapConst.isIPhoneKayboardTheme(usability.getThemeResourceId()));
        assertTrue(usability.isAlwaysUpperCaseKeys());

        // commit writes at once, and the same UsabilityPrefs object then returns the new layout,
        // so it reads the preference on each call rather than once at construction.
        prefs.edit().putString(ItapConst.PREF_LAYOUT_MODE, app.getString(R.string.layout_mode_gingerbread)).commit();
        assertEquals(R.layout.input_gingerbread, usability.getThemeResourceId());
        assertFalse(ItapConst.isIPhoneKayboardTheme(usability.getThemeResourceId()));
        assertFalse(usability.isAlwaysUpperCaseKeys());

        prefs.edit().putString(ItapConst.PREF_LAYOUT_MODE, app.getString(R.string.layout_mode_stone)).commit();
        assertEquals(R.layout.input_stone_bold, usability.getThemeResourceId());

        // A value matching no known mode falls back to the default layout.
        prefs.edit().putString(ItapConst.PREF_LAYOUT_MODE, "unknown").commit();
        assertEquals(R.layout.input_iphone, usability.getThemeResourceId());
    }

    @Test
    public void wordListSuggestsWordsForTypedLetters() {
        WordListDictionary dictionary = new WordListDictionary(app, Locale.ENGLISH);
        WordComposer typed = new WordComposer();
        // Each add is one key press with its candidate letters, so the word may start with t, then
        // h or j, then e, r or w.
        typed.add(new int[] {'t'});
        typed.add(new int[] {'h', 'j'});
        typed.add(new int[] {'e', 'r', 'w'});
        final Map<String, Integer> words = new HashMap<String, Integer>();
        // Indexed by character code; 128 slots cover every ASCII letter.
        int[] nextLetters = new int[128];
        dictionary.getWords(typed, new Dictionary.WordCallback() {
            public void addWord(String word, int frequency) {
                words.put(word, frequency);
            }
        }, nextLetters);

        assertEquals(Integer.valueOf(2000), words.get("the"));
        assertTrue(words.containsKey("they") && words.containsKey("there"));
        // "that" is excluded because the third key offers e, r or w, not a.
        assertFalse(words.containsKey("that"));
        assertEquals(7, words.size());
        // Exactly one suggestion counts toward 'r', and none toward 'a', which no key offered.
        assertEquals(1, nextLetters['r']);
        assertEquals(0, nextLetters['a']);
        assertTrue(dictionary.isValidWord("keyboard"));
        // An entry with a space counts as one valid word.
        assertTrue(dictionary.isValidWord("thank you"));
        assertFalse(dictionary.isValidWord("written English word list, most frequent first"));
        assertFalse(dictionary.isValidWord("zebra"));
    }

    @Test
    public void binaryDictionaryWithoutPlatformClassFindsNothing() {
        // The wrapper is built with no platform dictionary class to load, so every query below
        // must come back empty.
        BinaryDictionaryWrapper dictionary = new BinaryDictionaryWrapper(app, new int[] {0}, 1);
        WordComposer typed = new WordComposer();
        typed.add(new int[] {'t'});
        final int[] found = {0};
        dictionary.getWords(typed, new Dictionary.WordCallback() {
            public void addWord(String word, int frequency) {
                found[0]++;
            }
        }, null);
        assertEquals(0, found[0]);
        assertFalse(dictionary.isValidWord("the"));
        assertEquals(0, dictionary.getSize());
    }
}
