/*
 * A preference that, when clicked, starts the launcher activity of a package named in its XML, or
 * shows an install prompt if that package cannot be started; the constructor reads the dialog
 * texts and package from android attributes.
 */
package nordetia.aos.itap.prefs;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import nordetia.aos.itap.integration.ContextIntentIntegrator;

public class LaunchPreference extends Preference 
implements Preference.OnPreferenceClickListener {

	private Context mContext;
	private String dialogTitle = null;
	private String dialogMessage = null;
	private String appPackage = null;
	private static final String 
		androidns = "http://schemas.android.com/apk/res/android";

	public LaunchPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Keep the context
		this.mContext = context;
		// Read the dialog texts and target package from the XML attributes
		dialogMessage = attrs.getAttributeValue(androidns, "dialogMessage");
		dialogTitle = attrs.getAttributeValue(androidns, "dialogTitle");
		// The android:name attribute is read as the target package name.
		appPackage = attrs.getAttributeValue(androidns, "name");
		
		setOnPreferenceClickListener(this);

	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		
		ContextIntentIntegrator.launch(getContext(), appPackage, dialogTitle, dialogMessage,"Yes", "No");
		
		// Returning true marks the click as handled.
		return true;
	}

}
