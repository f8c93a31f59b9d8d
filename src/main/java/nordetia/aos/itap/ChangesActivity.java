/*
 * Shows the bundled changes.html asset in a WebView and provides two button handlers: one opens
 * the app's store listing, the other starts the feedback screen for a result. onCreate reads the
 * whole asset into one string before handing it to the WebView, so a read failure shows up as an
 * inline error message. onActivityResult then reports the feedback outcome with a dialog and a
 * toast, matched on the same request code that launchSupport used.
 */
package nordetia.aos.itap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import privelio.client.ui.PrivelioFeedbackActivity;

public class ChangesActivity extends Activity {

    public final static int CHANGES_ACTIVITY_ID = 1;

    private static final String TAG = ChangesActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.changes);
		
		final WebView changesView = (WebView)findViewById(R.id.changesContentWebView);
		StringBuilder content = loadContent();
		changesView.loadData(content.toString(), "text/html", "utf-8");
	}
	
	
	/**
	 * Reads the asset line by line. readLine drops line terminators and nothing adds them back, so
	 * "a" and "b" on two lines become "ab", and content that relies on line breaks, such as a pre
	 * block, loses them.
	 */
	private StringBuilder loadContent(){
    	Log.d(TAG, "Loading content...");
    	StringBuilder contentBuilder = new StringBuilder();
		InputStreamReader isr = null;
		try {
    		isr = new InputStreamReader(getAssets().open("changes.html"), "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line);
            }
		} catch (IOException e) {
			// On a read error the builder keeps any lines already appended and then gets an error
			// paragraph with a mailto link whose subject carries the exception message.
			contentBuilder.append("<br/><br/>");
			contentBuilder.append("Error loading changes content. Please report this to the developers at <a href=\"mailto:support@app.example?subject=Error:%20"+e.getMessage()+"\">support@app.example</a>.");
			e.printStackTrace();
		} finally {
			// Closing in finally releases the asset stream on both the success and the error path;
			// closing the InputStreamReader also closes the stream it wraps.
			if(isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return contentBuilder;
	}
	
	/**
	 * Opens this package's store entry through the market: URI scheme; the View argument only
	 * gives the method the signature an android:onClick layout attribute requires.
	 */
	public void launchMarket(View view){
		final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=nordetia.aos.itap"));
        startActivity(intent);
	}

    public void launchSupport(View view){
        Intent feedbackIntent = new Intent(this, PrivelioFeedbackActivity.class);
        // The request code must equal the one checked in onActivityResult, or the result is
        // ignored there.
        startActivityForResult(feedbackIntent, ItapConst.FEEDBACK_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are left to the base call above.
        if(ItapConst.FEEDBACK_REQUEST_CODE == requestCode) {
            AlertDialog.Builder feedbackDialogBuilder = new AlertDialog.Builder(this);

            switch (resultCode) {
                case RESULT_OK:
                    // On success the feedback screen returns "code" and "message" extras, shown as
                    // "[code] message" (code 1 with message Sent gives "[1] Sent") in both a
                    // dialog and a short toast.
                    feedbackDialogBuilder.setMessage("[" + data.getStringExtra("code") + "] " + data.getStringExtra("message"))
                            .setTitle(R.string.privelio_label_feedback);
                    Dialog feedbackDialog = feedbackDialogBuilder.create();
                    feedbackDialog.show();
                    Toast.makeText(this, "[" + data.getStringExtra("code") + "] " + data.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_CANCELED:
                    Toast.makeText(this, "Feedback Cancelled", Toast.LENGTH_SHORT).show();
                    break;
                // RESULT_ERROR signals a feedback error and carries only a "message" extra.
                case PrivelioFeedbackActivity.RESULT_ERROR:
                    // feedback error
                    feedbackDialogBuilder.setMessage(data.getStringExtra("message"))
                            .setTitle(R.string.privelio_label_feedback);
                    Dialog errorDialog = feedbackDialogBuilder.create();
                    errorDialog.show();
                    Toast.makeText(this, data.getStringExtra("message"), Toast.LENGTH_LONG).show();
                    break;
                default:
                    // nothing to do here...
                    break;
            }
        }
    }

}
