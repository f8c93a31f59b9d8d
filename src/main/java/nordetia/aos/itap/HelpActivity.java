/*
 * Loads the bundled help.html asset into a WebView when the screen is created, reading the whole
 * file into one string first.
 */
package nordetia.aos.itap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HelpActivity extends Activity {

	private static final String TAG = "HelpActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		
		final WebView helpView = (WebView)findViewById(R.id.helpContentWebView);
		StringBuilder content = loadHelpContent();
		helpView.loadData(content.toString(), "text/html", "utf-8");
	}
	
	
	/**
	 * Joins the asset's lines with no separator, because readLine strips terminators. If reading
	 * fails partway, the lines read so far stay and an error paragraph with a mailto link is
	 * appended.
	 */
	private StringBuilder loadHelpContent(){
    	Log.d(TAG, "Loading help content...");
    	StringBuilder contentBuilder = new StringBuilder();
		InputStreamReader isr = null;
		try {
    		isr = new InputStreamReader(getAssets().open("help.html"), "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line);
            }
		} catch (IOException e) {
			contentBuilder.append("<br/><br/>");
			contentBuilder.append("Error loading help content. Please report this to the developers at <a href=\"mailto:support@app.example\">support@app.example</a>.");
			e.printStackTrace();
		} finally {
			// Closing in finally releases the asset stream whether reading succeeded or failed.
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
	
}
