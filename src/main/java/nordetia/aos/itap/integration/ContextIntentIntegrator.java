package nordetia.aos.itap.integration;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * <p>A utility class which helps ease integration with third-party apps.
 * 
 */
public final class ContextIntentIntegrator {

	public static final String DEFAULT_TITLE = "Install User Dictionary Manager?";
	public static final String DEFAULT_MESSAGE =
			"This application requires User Dictionary Manager. Would you like to install it?";
	public static final String DEFAULT_YES = "Yes";
	public static final String DEFAULT_NO = "No";
	
	private ContextIntentIntegrator() {
	}

	/**
	 * Shows the built-in English dialog texts when the package cannot be started.
	 */
	public static AlertDialog launch(final Context context, String piname) {
		return launch(context, piname, DEFAULT_TITLE, DEFAULT_MESSAGE, DEFAULT_YES, DEFAULT_NO);
	}

	public static AlertDialog launch(final Context context, String piname,
			int stringTitleId, int stringMessageId, int stringButtonYesId, int stringButtonNoId) {
		// Resolves each resource id through the given context, so all four ids must name string
		// resources.
		return launch(context, piname, context.getString(stringTitleId), context.getString(stringMessageId), context.getString(stringButtonYesId), context.getString(stringButtonNoId));
	}

	/**
	 * Starts the launcher activity of the given package, or offers to find it on the market if it is not installed.
	 * 
	 * @param context App context
	 * @param piname App package name (e.g., nordetia.aos.ispfixer)
	 * @param title title of the download dialog
	 * @param message message of the download dialog
	 * @param yesText caption for Yes button (e.g., "Yes")
	 * @param noText caption for No button (e.g., "No")
	 * @return the shown download {@link AlertDialog}, or null if the app was started
	 */
	public static AlertDialog launch(final Context context, final String piname,
			CharSequence title, CharSequence message, CharSequence yesText, CharSequence noText) {
			// Targets the launcher entry of the package: ACTION_MAIN with CATEGORY_LAUNCHER,
			// limited to piname by setPackage.
			Intent in = new Intent(Intent.ACTION_MAIN);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setPackage(piname);
			AlertDialog ad = null;
			try {
				// If no activity matches, startActivity throws ActivityNotFoundException, and that
				// is the only case that offers the download dialog.
				context.startActivity(in);
			} catch (ActivityNotFoundException anfe) {
				ad = showDownloadDialog(context, piname, title, message, yesText, noText);
			}
			
		// Null means the app was started; a non-null result is the dialog already shown.
		return ad;
	}

	private static AlertDialog showDownloadDialog(final Context context, final String pName,
			CharSequence title, CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);
		downloadDialog.setTitle(title);
		downloadDialog.setMessage(message);
		downloadDialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Uri uri = Uri.parse("market://search?q=pname:" + pName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            context.startActivity(intent);
			}
		});
		downloadDialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
			// The No button only dismisses the dialog.
			public void onClick(DialogInterface dialogInterface, int i) { }
		});
		// show() needs a context that can display windows, such as an activity.
		return downloadDialog.show();
	}

}
