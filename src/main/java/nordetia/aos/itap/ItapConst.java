/*
 * Holds constants shared across the keyboard: character codes, a request code, preference key
 * names, debug switches and one theme check.
 */
package nordetia.aos.itap;

public class ItapConst {

	/**
	 * These equal the character values of space, period and newline, so they compare directly
	 * against a char converted to int.
	 */
	public final static int KEYCODE_SPACE = 32;
	public final static int KEYCODE_PERIOD = 46;
	public final static int KEYCODE_ENTER = 10;

    /**
     * An ID for intent results.
     */
    public final static int FEEDBACK_REQUEST_CODE = 3892;
	
	public final static String KEYLABEL_SMILEY = "emote";

	public final static int KEYCODE_GENERIC = -999;

	public static final String PREF_LAYOUT_MODE = "layout_mode";

	public static final String PREF_ALWAYS_UPPER_CASE_KEYS = "always_upper_case_keys";
	public static final String PREF_HACKS_ALWAYS_LANDSCAPE_FULLSCREEN = "hacks_always_landscape_fullscreen";

	public static final String PREF_KEY_TEXT_SIZE_ADJUST_SETTINGS = "hack_keyfont_size_adjust";

	public static final String TAG_IPHONE = "iphone";

	public static final boolean DEBUG_DICT = false;

	public static final boolean KEYBAORD_DEBUG_PREFERRED_LETTER = false;

	public static final boolean KEYBOARD_BASE_VIEW_DEBUG = false;
	public static final boolean POINTER_TRACKER_DEBUG = false;
	public static final boolean KEY_DEBUG = false;
	public static final boolean POINTER_TRACKER_MOVE_DEBUG = false;
	public static final boolean KEY_DETECTOR_DEBUG = false;

	public static final boolean CHANGES_DEBUG = false;
	
	/**
	 * Compares against the resource ID of the input_iphone layout, so only that exact layout
	 * counts as the iPhone theme: R.layout.input_iphone gives true and any other ID gives false.
	 */
	public static boolean isIPhoneKayboardTheme(int themeResId) {
		return themeResId == R.layout.input_iphone;
	}

}
