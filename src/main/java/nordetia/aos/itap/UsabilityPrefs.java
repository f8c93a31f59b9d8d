/*
 * Turns the stored layout-mode string into a LayoutMode and derives from it a theme index, a theme
 * resource and the upper-case-keys default; every getter reads prefs, so it must be set first.
 */
package nordetia.aos.itap;

import android.content.SharedPreferences;
import android.content.res.Resources;

import nordetia.aos.itap.ime.KeyboardSwitcher;

public class UsabilityPrefs {

  static enum LayoutMode {iPhone, Gingerbread, Stone}

  private SharedPreferences prefs;

  private Resources resources;

  private static final String TAG = "UsabilityPrefs";

  /**
   * Leaves prefs null, so setPrefs must be called before any getter.
   */
  public UsabilityPrefs(Resources resources) {
    this.resources = resources;
  }

  public UsabilityPrefs(Resources resources, SharedPreferences prefs) {
    this(resources);
    setPrefs(prefs);
  }

  public void setPrefs(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  public LayoutMode getLayoutMode() {
    String layoutMode = prefs.getString(ItapConst.PREF_LAYOUT_MODE, resources.getString(R.string.layout_mode_iphone));
    // A missing or unrecognised stored value falls back to iPhone.
    return layoutMode.equals(resources.getString(R.string.layout_mode_iphone)) ? LayoutMode.iPhone :
        layoutMode.equals(resources.getString(R.string.layout_mode_gingerbread)) ? LayoutMode.Gingerbread :
            layoutMode.equals(resources.getString(R.string.layout_mode_stone)) ? LayoutMode.Stone :
                LayoutMode.iPhone;

  }

  public boolean isIPhoneTheme() {
    return LayoutMode.iPhone.equals(getLayoutMode());
  }

  public int getThemeResourceId() {
    return KeyboardSwitcher.THEMES[getLayoutModeThemeIndex()];
  }

  public int getLayoutModeThemeIndex() {
    // Starts at the iPhone index, so iPhone and any unmatched mode give 5; Gingerbread gives 4 and
    // Stone gives 2.
    int idx = 5;
    switch (getLayoutMode()) {
      case Gingerbread:
        idx = 4;
        break;
      case Stone:
        idx = 2;
        break;
    }
    return idx;
  }

  public boolean isAlwaysUpperCaseKeys() {
    // When the preference is unset, upper-case keys are on only for the iPhone layout.
    return prefs.getBoolean(ItapConst.PREF_ALWAYS_UPPER_CASE_KEYS, isIPhoneTheme());
  }
}
