/*
 * Removes the current user's enquiry on a property with an HTTP DELETE, and on success updates
 * both the screen and the Property. onPreExecute shows the spinner on the UI thread,
 * doInBackground sends the request off that thread, and onPostExecute hides the spinner and swaps
 * which button is visible. Any of the three views may be null. The Property passed in is shared
 * with the caller and is changed in place.
 */
package ch.belsara.app.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import ch.belsara.app.model.Property;
import ch.belsara.app.model.User;
import ch.belsara.framework.BFApplication;
import ch.belsara.httpmanager.HTTPManager;
import ch.belsara.httpmanager.Response;

import java.util.HashMap;

public class DeleteEnquiryTask extends AsyncTask<Void, Void, Boolean> {
	
	Property	mProperty;
	Context		mContext;
	User		mCurrentUser;
	Button		mHidenButton;
	Button		mVisibleButton;
	ProgressBar	mEnquirySpinner;
	
	public DeleteEnquiryTask(Property property, Context context, Button visibleButton, Button hidenButton, ProgressBar enquirySpinner) {
		mProperty		= property;
		mContext		= context;
		// The user is read once, at construction, so the token sent is the one that was current
		// when the task was built.
		mCurrentUser	= User.getCurrentUser(mContext);
		mVisibleButton	= visibleButton;
		mHidenButton	= hidenButton;
		mEnquirySpinner	= enquirySpinner;
	}
	
	@Override
	protected void onPreExecute() {
		if (mEnquirySpinner != null) {
			mEnquirySpinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HashMap<String, String>		parameter	= new HashMap<String, String>();
		
		parameter.put("user_token", mCurrentUser.getAuthenticationToken());
		
		HTTPManager	loHttpManager	= new HTTPManager(BFApplication.DELETE_ENQUIRY_URL(mProperty.getAgentId(), mProperty.getId() ));
		Response	loResponse		= loHttpManager.delete(parameter);
		
		// Only 204 counts as success; any other status, 200 included, leaves the views and the
		// enquired flag unchanged.
		return loResponse.getStatusCode() == 204;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		if (mEnquirySpinner != null) {
			mEnquirySpinner.setVisibility(View.INVISIBLE);
		}
		
		// On success the buttons trade places: mHidenButton is shown and mVisibleButton is hidden.
		if(result) {
			if ( mHidenButton != null)
				mHidenButton.setVisibility(View.VISIBLE);
			if ( mVisibleButton != null)
				mVisibleButton.setVisibility(View.INVISIBLE);
			
			mProperty.setEnquired(false);
		}
	}
	
	
}
