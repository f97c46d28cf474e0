/*
 * Registers the current user's interest in a property by POSTing a JSON enquiry, and on success
 * marks the shared Property as enquired. The spinner appears before the request, the request runs
 * on a background thread, and the result then swaps the two buttons. Null views are skipped at
 * every step, so a caller can pass only the views it has.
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

import com.google.gson.Gson;

import java.util.HashMap;

public class EnquirPropertyTask extends AsyncTask<Void, Void, Boolean> {
	
	Property	mProperty;
	Context		mContext;
	User		mCurrentUser;
	Button		mHidenButton;
	Button		mVisibleButton;
	ProgressBar	mEnquirySpinner;
	
	public EnquirPropertyTask(Property property, Context context, Button visibleButton, Button hidenButton, ProgressBar enquirySpinner)
	{
		mProperty		= property;
		mContext		= context;
		mCurrentUser	= User.getCurrentUser(mContext);
		mHidenButton	= hidenButton;
		mVisibleButton	= visibleButton;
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
		// Gson turns the nested map into a body shaped like
		// {"enquiry":{"user_id":…,"property_id":…,"status":"interested"},"user_token":…}; key
		// order follows the HashMap and is not fixed.
		Gson						json		= new Gson();
		HashMap<String, String>		item		= new HashMap<String, String>();
		HashMap<String, Object>		parameter	= new HashMap<String, Object>();
		
		item.put("user_id", mCurrentUser.getId());
		item.put("property_id", mProperty.getId());
		item.put("status", "interested");
		
		parameter.put("enquiry", item);
		parameter.put("user_token", mCurrentUser.getAuthenticationToken());
		
		HTTPManager	loHttpManager	= new HTTPManager(BFApplication.PROPERTY_ENQUIR_URL(mProperty.getAgentId(), mProperty.getId()));
		Response	loResponse		= loHttpManager.post(json.toJson(parameter));
		
		// Only 200 counts as success here, while DeleteEnquiryTask expects 204.
		return loResponse.getStatusCode() == 200;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {

		if (mEnquirySpinner != null) {
			// GONE also frees the spinner's layout space, whereas DeleteEnquiryTask uses
			// INVISIBLE, which keeps it.
			mEnquirySpinner.setVisibility(View.GONE);
		}

		if (result) {
			// The swap matches DeleteEnquiryTask: the view passed as hidenButton is revealed and
			// the one passed as visibleButton is hidden.
			if ( mHidenButton != null)
				mHidenButton.setVisibility(View.VISIBLE);
			if ( mVisibleButton != null)
				mVisibleButton.setVisibility(View.INVISIBLE);
			
			mProperty.setEnquired(true);
		}
	}
	
	
}
