/*
 * Full-screen feedback form that collects an email, subject, details and a hint category, sends
 * them through Privelio.sendFeedback and reports the outcome as an activity result. onCreate
 * prefills the email and wires the buttons. The send button leads to actionCommited, whose
 * response handler calls this activity's own PrivelioFeedbackCallback methods. Success and error
 * each show an AlertDialog, and only its button sets the result and finishes, giving the caller
 * RESULT_OK with code and message, RESULT_ERROR with message only, or RESULT_CANCELED with no
 * extras. The radio group keeps selectedHint current, and it is read at send time.
 */
package privelio.client.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import privelio.client.Hint;
import privelio.client.Privelio;
import privelio.client.android.util.PackageManagerWrapper;
import privelio.client.entities.FeedbackResponse;
import privelio.client.transport.PriveLioWebClient;
import privelio.client.util.TextUtil;

public class PrivelioFeedbackActivity extends Activity implements PrivelioFeedbackCallback, RadioGroup.OnCheckedChangeListener {
	protected static final String TAG = "PrivelioFeedbackActivity";
	/**
	 * Intent extra key for the status message; it is set on both the success and the error result.
	 */
	public static final String PARAM_MESSAGE = "message";
	/**
	 * Intent extra key for the response code; it is present only on a RESULT_OK result.
	 */
	public static final String PARAM_CODE = "code";

	/**
	 * First user-defined result code; the error dialog finishes with it.
	 */
	public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

	
	private EditText feedbackEmailAddress;
	private EditText feedbackSubject;
	private EditText feedbackDetails;
	private Button feedbackCancelButton;
	private Button feedbackSendButton;
	/**
	 * Holds the Google account name when one was found; otherwise it stays null.
	 */
	private String userEmail;
	/**
	 * Default category sent when the user never touches the radio group; onCheckedChanged replaces
	 * it.
	 */
	private Hint selectedHint = Hint.Question;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.privelio_fragment_dialog_feedback);
		feedbackEmailAddress = (EditText)this.findViewById(R.id.feedbackEmailAddress);
		feedbackSubject = (EditText)this.findViewById(R.id.feedbackSubject);
		feedbackDetails = (EditText)this.findViewById(R.id.feedbackDetails);
		feedbackCancelButton = (Button)this.findViewById(R.id.feedbackCancelButton);
		feedbackSendButton = (Button)this.findViewById(R.id.feedbackSendButton);
		((RadioGroup)this.findViewById(R.id.feedbackHintGroup)).setOnCheckedChangeListener(this);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		PackageManagerWrapper pm = new PackageManagerWrapper(this);
		// The account lookup runs only when the preference (default true) is on and GET_ACCOUNTS
		// is held. If it runs but finds no Google account, the field stays empty and visible, and
		// the stored-email preference is not consulted because that branch is an else.
		if( prefs.getBoolean("privelio_use_google_account_email", true) 
			&& pm.hasPermission("android.permission.GET_ACCOUNTS")) {
			// Attempt to pull the default google account email address.
			AccountManager manager = AccountManager.get(this);
			Account[] accounts = manager.getAccountsByType("com.google");
			if(accounts.length > 0) {
				// Set the first one I find as the UI element value
				Account account = accounts[0];
				userEmail = account.name;
				feedbackEmailAddress.setText(userEmail);
				// The field is hidden once filled from the account, so the user cannot edit it,
				// but its text is still read and sent by actionCommited.
				feedbackEmailAddress.setVisibility(android.view.View.GONE);
			}
		} else if(prefs.getString("privelio_user_email", null) != null) {
			// Use the email address stored in the preferences.
			feedbackEmailAddress.setText(prefs.getString("privelio_user_email", null));
		}

		// Focus goes to the details field, since the email may be prefilled and the subject can be
		// derived from the details.
		feedbackDetails.requestFocus();

		feedbackCancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				actionCancelled();
			}
		});
		feedbackSendButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {	
				actionCommited();
			}
		});

	}
	
	private void actionCancelled() {
		// Routed through runOnUiThread and guarded, so an exception while finishing is logged
		// instead of escaping the click handler.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					onPrivelioFeedbackCancelled();
				} catch (Exception ex) {
					Log.w(TAG, "Unexpected exception", ex);
				}
			}
		});
	}
	
	private void actionCommited() {
		String emailStr = feedbackEmailAddress.getText().toString();
		String subjectStr = feedbackSubject.getText().toString();
		String detailStr = feedbackDetails.getText().toString();
		// An empty subject is replaced by one that TextUtil extracts from the detail text.
		if (TextUtils.isEmpty(subjectStr)) {
			subjectStr = TextUtil.extractSubjectFromContent(detailStr);
		}

		Privelio.sendFeedback(emailStr,
				selectedHint,
				subjectStr,
				detailStr, 
				new PriveLioWebClient.PrivelioCallback<FeedbackResponse>() {

			@Override
			public void onWebClientReceivedResponse(FeedbackResponse response) {

				try { 
					// Success opens the sent dialog with code and message, and Failed and Error
					// show the server's status message. Any other status shows a built message of
					// the form "Unexpected feedback response: [NAME] text", so the user still gets
					// a dialog that ends the activity.
					switch(response.getStatus()) {
					case Success:
                        onPrivelioFeedbackSent(response.getCode(), response.getStatusMessage());
						break;
					case Failed:
					case Error:
                        onPrivelioFeedbackError(response.getStatusMessage());
						break;
					default:
						String msg = "Unexpected feedback response: ["+response.getStatus().name()+"] "+response.getStatusMessage(); 
						Log.w(TAG, msg);
                        onPrivelioFeedbackError(msg);
						break;	
					}
				}
				catch(Exception e) {
					// Exceptions here, such as from a null response or status, are logged and
					// swallowed, which leaves the form open with no dialog.
					Log.w(TAG, "Exception while processing response.", e);
				}
			}

		});

	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio id to a Hint; any other id, including -1 when the group is
		// cleared, falls back to Question.
		if ( R.id.feedbackHintIdea == checkedId ) {
			selectedHint = Hint.Idea;
		} else if ( R.id.feedbackHintQuestion == checkedId ) {
			selectedHint = Hint.Question;
		} else if ( R.id.feedbackHintProblem == checkedId ) {
			selectedHint = Hint.Problem;
		} else if ( R.id.feedbackHintPraise == checkedId ) {
			selectedHint = Hint.Praise;
		} else {
			selectedHint = Hint.Question;
		}
		
	}

    @Override
    public void onPrivelioFeedbackSent(final String code, final String message) {
        final PrivelioFeedbackActivity activity = this;
        // Building the dialog inside runOnUiThread lets this method be called from any thread,
        // including the response handler.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setMessage("["+code+"] "+message)
               .setPositiveButton(R.string.pointrocekt_label_done, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						i.putExtra(PARAM_CODE, code);
						i.putExtra(PARAM_MESSAGE, message);
                        // The result is set and the activity finished only when the dialog button
                        // is pressed, so the caller gets RESULT_OK with both extras after the user
                        // has seen the message.
                        setResult(Activity.RESULT_OK, i);
                        finish();
					}

                });
                AlertDialog d = dlg.create();
                d.show();
            }
        });
    }

    @Override
    public void onPrivelioFeedbackError(final String message) {
        final PrivelioFeedbackActivity activity = this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setMessage(message)
                .setPositiveButton(R.string.pointrocekt_label_done, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						i.putExtra(PARAM_MESSAGE, message);
						// Errors return RESULT_ERROR with only the PARAM_MESSAGE extra.
						setResult(RESULT_ERROR, i);
						finish();
					}

                });
                AlertDialog d = dlg.create();
                d.show();
            }
        });

    }

    @Override
    public void onPrivelioFeedbackCancelled() {
        // Cancellation sets RESULT_CANCELED without an Intent, so the caller receives no extras.
        this.setResult(RESULT_CANCELED);
        this.finish();		
    }

}
