/*
 * Wraps a SoundPool of loaded samples and the system AudioManager behind caller-chosen integer
 * indexes. initSounds must run first: it creates the pool and the audio service and sets the
 * shared volume. addSound, the play methods and the one-argument playSoundEffect all rely on that
 * setup.
 */
package nordetia.aos.itap.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
  private SoundPool soundPool;
  private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
  private AudioManager audioManager;
  private Context context;
  private float volume = FX_VOLUME;

  /**
   * Starting volume until initSounds runs; as an effect volume, -1 makes
   * AudioManager.playSoundEffect use its default level.
   */
  public static final float FX_VOLUME = -1;

  public void initSounds(Context theContext) {
    context = theContext;
    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    // Scales the music stream level to 0..1, e.g. level 9 of a 15-step maximum gives 0.6.
    streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    volume = streamVolume;
  }

  public void addSound(int index, int SoundID) {
    soundPoolMap.put(index, soundPool.load(context, SoundID, 1));
  }

  public void playSound(int index) {
    // The index must have been added; otherwise get returns null and unboxing it throws.
    soundPool.play(soundPoolMap.get(index), volume, volume, 1, 0, 1f);
  }

  public void playLoopedSound(int index) {
    soundPool.play(soundPoolMap.get(index), volume, volume, 1, -1, 1f);
  }

  public boolean isSystemSilentMode() {
    // Vibrate mode counts as silent, as does fully silent mode.
    return (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
  }

  // Getters, setters

  public AudioManager getAudioManager() {
    return audioManager;
  }

  public Context getContext() {
    return context;
  }

  public float getVolume() {
    return volume;
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  public void playSoundEffect(int sound, float vol) {
    audioManager.playSoundEffect(sound, vol);
  }

  public void playSoundEffect(int sound) {
    audioManager.playSoundEffect(sound, volume);
  }


  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
  };
}
