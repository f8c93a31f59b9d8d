/*
 * Supplies an action-bar item whose view is inflated from a feedback layout and whose default
 * action shows a toast before deferring to the base class.
 */
package privelio.client.ui.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import privelio.client.ui.R;

/**
 * The NewApi suppression silences lint's check that framework classes such as ActionProvider exist
 * at the app's minimum SDK level.
 */
@SuppressLint("NewApi")
public class FeedbackActionProvider extends ActionProvider {

	private Context localContext;

	public FeedbackActionProvider(Context context) {
		super(context);
		this.localContext = context;
	}

	public Context getLocalContext() {
		return localContext;
	}

	@Override
	public View onCreateActionView() {
		LayoutInflater layoutInflater = LayoutInflater.from(getLocalContext());
		// Inflating with a null parent means layout parameters set on the layout's root element
		// are not applied.
		View view = layoutInflater.inflate(R.layout.privelio_actionview_feedback, null);
		return view;
	}

	@Override
	public boolean onPerformDefaultAction() {
		Toast.makeText(getLocalContext(), "Action Provider Default Action Executed...", Toast.LENGTH_SHORT).show();
		// The base implementation returns false, so the menu's ordinary item handling still runs
		// after the toast.
		return super.onPerformDefaultAction();
	}
}
