package nordetia.aos.itap;

import android.app.Application;

import privelio.client.Privelio;

public class SGLKeyboadApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// These placeholder keys must be replaced with real ones before reports can be accepted.
		Privelio.DialogConfig config = new Privelio.DialogConfig() {
			@Override
			public String getAppApiKey() {
				return "YOUR_APP_API_KEY";
			}

			@Override
			public String getAccountKey() {
				return "YOUR_ACCOUNT_KEY";
			}

			@Override
			public int getDialogTextResId() {
				return R.string.privelio_default_dialog_message;
			}

			@Override
			public int getDialogCommentPromptResId() {
				return R.string.privelio_default_comment_prompt;
			}
		};

        // Close the dialog after showing the toast view
        config.setForceCloseDialogAfterToast(true);

		// These settings can be changed to 'true' during development. If you'd
		// like to do this, make sure you use a separate key, as you won't want
		// to receive test messages in your customer-facing tracker.
		config.setDebugEnabled(false);
		config.setDeveloperLoggingEnabled(false);
		config.setDeveloperModeEnabled(false);
		config.setSandboxModeEnabled(false);

		// Runs after configuration so that init sees all the flags set above.
		Privelio.init(this, config);
	}

}
