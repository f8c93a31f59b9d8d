/*
 * Shows an AlertDialog that asks the user to send a crash report, whose SnapshotRequest arrives as
 * JSON in the intent. With a DialogConfig the dialog takes its message, title, icon and up to two
 * input fields from it; with a NotificationConfig it shows only the message. OK parses the JSON
 * again, adds the typed comment and email, sends the report through the shared transport and shows
 * a thanks toast. Cancel just finishes. isForceCloseDialogAfterToast decides whether the activity
 * finishes right after sending or when the server answers.
 */
package privelio.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import privelio.client.Privelio;
import privelio.client.entities.FeedbackResponse;
import privelio.client.entities.SnapshotRequest;
import privelio.client.transport.PriveLioWebClient;

/**
 * The crash dialog of DIALOG and NOTIFICATION mode, built in code: it asks whether to send the
 * crash report handed in as JSON, with an optional comment and email.
 */
public class PrivelioCrashDialogActivity extends Activity {
	private static final String EXTRA_REPORT = "privelio.client.report";

	private Privelio.DialogConfig dialogConfig;
	private EditText commentField;
	private EditText emailField;

	public static Intent createIntent(Context context, String reportJson) {
		Intent intent = new Intent(context, PrivelioCrashDialogActivity.class);
		intent.putExtra(EXTRA_REPORT, reportJson);
		// Needed because the reporter starts it from the Application context, not from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Privelio.BaseConfig config = Privelio.getConfiguration();
		// NotificationConfig has only the dialog text; the other parts are DialogConfig's.
		dialogConfig = config instanceof Privelio.DialogConfig ? (Privelio.DialogConfig) config : null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout fields = new LinearLayout(this);
		fields.setOrientation(LinearLayout.VERTICAL);
		if (dialogConfig != null) {
			builder.setMessage(dialogConfig.getDialogTextResId());
			// A resource id of 0 means unset, and the library's default title is used instead.
			builder.setTitle(dialogConfig.getDialogTitleResId() != 0 ? dialogConfig.getDialogTitleResId() : R.string.privelio_default_dialog_title);
			if (dialogConfig.getDialogIconResId() != 0) {
				builder.setIcon(dialogConfig.getDialogIconResId());
			}
			commentField = addField(fields, dialogConfig.getDialogCommentPromptResId());
			emailField = addField(fields, dialogConfig.getDialogEmailPromptResId());
		} else {
			// Any config that is neither DialogConfig nor NotificationConfig throws
			// ClassCastException here.
			builder.setMessage(((Privelio.NotificationConfig) config).getDialogTextResId());
			builder.setTitle(R.string.privelio_default_dialog_title);
		}
		// Not cancelable, so only OK or Cancel closes it; with no prompts configured, the fields
		// layout is empty.
		builder.setView(fields)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendReport();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setCancelable(false)
				.show();
	}

	/**
	 * A prompt id of 0 adds no field and returns null, and sendReport then leaves that report
	 * field as it was.
	 */
	private EditText addField(LinearLayout fields, int hintResId) {
		if (hintResId == 0) {
			return null;
		}
		EditText field = new EditText(this);
		field.setHint(hintResId);
		fields.addView(field);
		return field;
	}

	private void sendReport() {
		SnapshotRequest report = new Gson().fromJson(getIntent().getStringExtra(EXTRA_REPORT), SnapshotRequest.class);
		if (commentField != null) {
			report.setUserComment(commentField.getText().toString());
		}
		if (emailField != null) {
			report.setUserEmail(emailField.getText().toString());
		}
		// Read once, so the callback and the code below act on the same value.
		final boolean forceClose = Privelio.getConfiguration().isForceCloseDialogAfterToast();
		Privelio.getTransport().sendCrashReport(report, new PriveLioWebClient.PrivelioCallback<FeedbackResponse>() {
			@Override
			public void onWebClientReceivedResponse(FeedbackResponse response) {
				// With forceClose the activity has already finished below, so nothing is done
				// here; otherwise it finishes on the UI thread, because the callback runs on the
				// sender thread.
				if (!forceClose) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}
		});
		int thanksResId = dialogConfig != null ? dialogConfig.getDialogPartingThanksResId() : 0;
		// Shown at once, before the server answers.
		Toast.makeText(this, thanksResId != 0 ? thanksResId : R.string.privelio_default_dialog_ok_toast, Toast.LENGTH_LONG).show();
		if (forceClose) {
			finish();
		}
	}
}
