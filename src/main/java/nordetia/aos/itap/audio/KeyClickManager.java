/*
 * Plays a key click in one of three schemes: IPHONE and TYPE3 play loaded samples through
 * SoundManager, while NATIVE asks AudioManager for a per-key system effect. Callers pick a scheme
 * per call or use the stored default, which starts as NATIVE. Every path ends in play(index,
 * keyCode), which stays quiet when sound is disabled or the ringer is not in normal mode.
 */
package nordetia.aos.itap.audio;

import android.content.Context;
import android.media.AudioManager;

import nordetia.aos.itap.ItapConst;
import nordetia.aos.itap.R;

public class KeyClickManager {
  private static final String TAG = "KeyClickManager";

  public static final int IPHONE = 0;
  public static final int NATIVE = 1;
  public static final int TYPE3 = 2;

  private boolean soundEnabled = true;
  private int defaultSound = NATIVE;

  private SoundManager manager = new SoundManager();

  private static final boolean DEBUG = false;

  /**
   * Only IPHONE and TYPE3 get samples; NATIVE needs none because it uses AudioManager effects.
   */
  public KeyClickManager(Context context) {
    manager.initSounds(context);
    manager.addSound(TYPE3, R.raw.type3);
    manager.addSound(IPHONE, R.raw.tock);
  }

  public int getDefaultSound() {
    return defaultSound;
  }

  /**
   * Any value other than NATIVE is played as a sample, so it must be one of the indexes registered
   * in the constructor.
   */
  public void setDefaultSound(int defaultSoundSchema) {
    this.defaultSound = defaultSoundSchema;
  }

  public void playDefault() {
    play(defaultSound);
  }

  public void playDefault(int keyCode) {
    play(defaultSound, keyCode);
  }

  public void play(int index) {
    play(index, 0);
  }

  public void play(int index, int keyCode) {
    // Both the user switch and the ringer mode gate every click; keyCode only matters for NATIVE.
    if (soundEnabled && !manager.isSystemSilentMode()) {
      if (index == NATIVE) {
        playNativeSounds(keyCode);
      } else {
        manager.playSound(index);
      }
    }
  }

  private void playNativeSounds(int keyCode) {
    int sound;
    // Maps the key to a system effect, e.g. space gives FX_KEYPRESS_SPACEBAR, and any key not
    // listed gives the standard keypress.
    switch (keyCode) {

      // normal typing etc
      default:
        sound = AudioManager.FX_KEYPRESS_STANDARD;
        break;

      case ItapConst.KEYCODE_SPACE:
        sound = AudioManager.FX_KEYPRESS_SPACEBAR;
        break;

      case ItapConst.KEYCODE_ENTER:
        sound = AudioManager.FX_KEYPRESS_RETURN;
        break;

      case -5: // delete
        sound = AudioManager.FX_KEYPRESS_DELETE;
        break;
    }

    manager.playSoundEffect(sound);
  }

  // Getters, setters


  public float getVolume() {
    return manager.getVolume();
  }

  public void setVolume(float volume) {
    // Stored in SoundManager and applied to both samples and native effects.
    manager.setVolume(volume);
  }

  public boolean isSoundEnabled() {
    return soundEnabled;
  }

  public boolean isSilentMode() {
    return manager.isSystemSilentMode();
  }

  public void setSoundEnabled(boolean soundEnabled) {
    this.soundEnabled = soundEnabled;
  }


  // ---------------------------------------------------------------------------
  // Shortcuts
  // ---------------------------------------------------------------------------

  public void iphoneSound() {
    play(IPHONE);
  }

  public void type3Sound() {
    play(TYPE3);
  }

  public void nativeSound() {
    play(NATIVE);
  }
}
