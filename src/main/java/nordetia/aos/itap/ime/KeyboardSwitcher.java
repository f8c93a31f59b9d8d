package nordetia.aos.itap.ime;

import nordetia.aos.itap.R;

public class KeyboardSwitcher {

	/**
	 * Theme layouts, indexed by UsabilityPrefs.getLayoutModeThemeIndex: basic, high contrast,
	 * stone bold, stone normal, gingerbread, iPhone.
	 */
	public static final int[] THEMES = {
		R.layout.input_basic,
		R.layout.input_basic_highcontrast,
		R.layout.input_stone_bold,
		R.layout.input_stone_normal,
		R.layout.input_gingerbread,
		R.layout.input_iphone
	};
}
