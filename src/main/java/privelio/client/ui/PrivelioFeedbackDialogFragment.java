/*
 * Offers the same feedback form as PrivelioFeedbackActivity, hosted in a support DialogFragment
 * that reports to its host activity instead of setting a result. onAttach casts the host to
 * PrivelioFeedbackCallback and keeps it in callback. onCreateView inflates the shared layout,
 * configures the dialog and prefills the email, and onActivityCreated then wires the buttons to
 * the views it stored. Sending goes through Privelio.sendFeedback, and the response handler
 * dismisses the dialog and forwards Success or Failed/Error to the callback on the host's UI
 * thread. Cancel, by button or back key, dismisses and notifies onPrivelioFeedbackCancelled.
 */
package privelio.client.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import privelio.client.Hint;
import privelio.client.Privelio;
import privelio.client.android.util.PackageManagerWrapper;
import privelio.client.entities.FeedbackResponse;
import privelio.client.transport.PriveLioWebClient;
import privelio.client.util.TextUtil;

/**
 * Dialog version of the feedback form. The host activity must implement
 * PrivelioFeedbackCallback, which receives the result.
 */
public class PrivelioFeedbackDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
	protected static final String TAG = "PrivelioFeedbackDialogFragment";
	
	private EditText feedbackEmailAddress;
	private EditText feedbackSubject;
	private EditText feedbackDetails;
	private Button feedbackCancelButton;
	private Button feedbackSendButton;
	private String userEmail;
	private Hint selectedHint = Hint.Question;
	/**
	 * Host activity as set in onAttach; both notification paths check it for null before use.
	 */
	private PrivelioFeedbackCallback callback;

	/**
	 * Factory that stores num in the fragment's arguments Bundle under "num", which the framework
	 * keeps when it recreates the fragment.
	 */
	public static PrivelioFeedbackDialogFragment get(int num) {
        PrivelioFeedbackDialogFragment f = new PrivelioFeedbackDialogFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            // The cast fails at attach time, and the rethrown exception names the host so the
            // missing interface is easy to spot.
            this.callback = (PrivelioFeedbackCallback) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()+" must implement PrivelioFeedbackCallback");
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout defined in xml
        View view = inflater.inflate(R.layout.privelio_fragment_dialog_feedback, container, false);
        
        // Pull all the interesting components into vars
        feedbackEmailAddress = (EditText)view.findViewById(R.id.feedbackEmailAddress);
		feedbackSubject = (EditText)view.findViewById(R.id.feedbackSubject);
		feedbackDetails = (EditText)view.findViewById(R.id.feedbackDetails);
		feedbackCancelButton = (Button)view.findViewById(R.id.feedbackCancelButton);
		feedbackSendButton = (Button)view.findViewById(R.id.feedbackSendButton);
		((RadioGroup)view.findViewById(R.id.feedbackHintGroup)).setOnCheckedChangeListener(this);

        // Some final touches...
        if (getDialog() != null) {
            getDialog().setTitle(getResources().getString(R.string.privelio_label_feedback));
            // Touching outside does not cancel, but the back key still does because the dialog
            // stays cancelable, and that cancel goes through actionCancelled like the button.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(true);
            this.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener(){

                @Override
                public void onCancel(DialogInterface dialog) {
                    actionCancelled();			
                }

            });
            
            feedbackDetails.requestFocus();
        }

		// Pull some data from the settings, if they were set
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		PackageManagerWrapper pm = new PackageManagerWrapper(getActivity());
		// Same email source rule as the activity: the first Google account, which also hides the
		// field, when the preference is on (default true) and GET_ACCOUNTS is held. The stored
		// preference is used only when that condition is false.
		if( prefs.getBoolean("privelio_use_google_account_email", true) 
			&& pm.hasPermission("android.permission.GET_ACCOUNTS")) {
			// Attempt to pull the default google account email address.
			AccountManager manager = AccountManager.get(getActivity());
			Account[] accounts = manager.getAccountsByType("com.google");
			if(accounts.length > 0) {
				// Set the first one I find as the UI element value
				Account account = accounts[0];
				userEmail = account.name;
				feedbackEmailAddress.setText(userEmail);
				feedbackEmailAddress.setVisibility(android.view.View.GONE);
			}
		} else if(prefs.getString("privelio_user_email", null) != null) {
			// Use the email address stored in the preferences.
			feedbackEmailAddress.setText(prefs.getString("privelio_user_email", null));
		}

        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Listeners are attached here, after onCreateView has assigned the button fields, which
		// are null before it runs.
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
		// The dialog is dismissed before the host is notified, and any exception thrown by the
		// host's handler is discarded.
		this.dismiss();
		// Notify the callback.
		if (callback != null) {
			try {
				callback.onPrivelioFeedbackCancelled();
			} catch (Exception ex) {
				// Ignoring...
			}
		}
	}
	
	private void actionCommited() {
		String emailStr = feedbackEmailAddress.getText().toString();
		String subjectStr = feedbackSubject.getText().toString();
		String detailStr = feedbackDetails.getText().toString();
		if (TextUtils.isEmpty(subjectStr)) {
			// An empty subject falls back to text extracted from the details.
			subjectStr = TextUtil.extractSubjectFromContent(detailStr);
		}

		Privelio.sendFeedback(emailStr,
				selectedHint,
				subjectStr,
				detailStr, 
				new PriveLioWebClient.PrivelioCallback<FeedbackResponse>() {

			@Override
			public void onWebClientReceivedResponse(final FeedbackResponse response) {
				// The dialog is dismissed on every response before the status is inspected, so the
				// user learns the result only through the host's callback.
				PrivelioFeedbackDialogFragment.this.dismiss();

				try { 
					if (callback != null) {
					    // Unlike the activity, an unknown status is only logged and the host is
					    // not notified. With a null callback the result is likewise dropped after
					    // dismissal.
					    switch(response.getStatus()) {
					    case Success:
						    // Callbacks are posted to the host activity's UI thread, so the host's
						    // handlers may update views directly.
						    PrivelioFeedbackDialogFragment.this.getActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
								    callback.onPrivelioFeedbackSent(response.getCode(), response.getStatusMessage());
								}

						    });
						    break;
					    case Failed:
					    case Error:
						    PrivelioFeedbackDialogFragment.this.getActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
								    callback.onPrivelioFeedbackError(response.getStatusMessage());
								}

                            });
						    break;
					    default:
						    Log.w(TAG, "Unexpected feedback response: ["+response.getStatus().name()+"] "+response.getStatusMessage());
						    break;	
				        }
					}
				}
				catch(Exception e) {
					// Any exception while routing the response is logged and not rethrown, and the
					// dialog has already been dismissed by then.
					Log.w(TAG, "Exception while processing response.", e);
				}
			}

		});

	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Same mapping as the activity: unknown ids, including -1 from a cleared group, select
		// Question.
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

}
