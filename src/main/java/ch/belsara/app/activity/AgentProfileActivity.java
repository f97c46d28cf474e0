/*
 * Shows an agent's name, email and phone, and lets the user phone the agent. onCreate binds the
 * three text views and sets their fonts, reads a string extra under
 * BFApplication.PROPERTY_EXTRA_KEY, then starts FetchAgentProfileTask, whose onPostExecute fills
 * the views on the UI thread. The displayed values and the dialled number all come from string
 * resources, not from the extra or from any network call.
 */
package ch.belsara.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.belsara.app.model.Agent;
import ch.belsara.app.model.User;
import ch.belsara.framework.BFActivity;
import ch.belsara.framework.BFApplication;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

/**
 * Agent profile page. display information of an agent
 * 
 */
public class AgentProfileActivity extends BFActivity
{
	private TextView mAgentName, mAgentEmail, mAgentPhone;
	private User mCurrentUser;
	private String mAgentId;
	private Agent mAgent;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_profile_page);
		
		mAgentName = (TextView) findViewById(R.id.profile_name);
		mAgentEmail = (TextView) findViewById(R.id.profile_email);
		mAgentPhone = (TextView) findViewById(R.id.profile_phone);
		
		mCurrentUser = User.getCurrentUser(mContext);
		
		if (mAgentName != null)
		{
			mAgentName.setTypeface(BFUtils.getRobotoBoldCondensed(mContext));
		}
		if (mAgentEmail != null)
		{
			mAgentEmail.setTypeface(BFUtils.getRobotoRegular(mContext));
		}
		if (mAgentPhone != null)
		{
			mAgentPhone.setTypeface(BFUtils.getRobotoRegular(mContext));
		}
		
		// The cast fails if the extra under this key is not a String; a missing extra gives null.
		mAgentId = (String) getIntent().getSerializableExtra(
				BFApplication.PROPERTY_EXTRA_KEY);
		
		new FetchAgentProfileTask().execute();
		
	}
	
	/**
	 * Handles onClick for call button
	 * 
	 * @param v
	 */
	public void onCallButtonClicked(View v)
	{
		// ACTION_CALL places the call directly instead of opening the dialer, which needs the
		// CALL_PHONE permission; the number is the agent_phone_no resource.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + mContext.getString(R.string.agent_phone_no)));
		startActivity(intent);
	}
	
	/**
	 * 
	 * Async task that populates the agent information on the UI from
	 * string resources
	 */
	private class FetchAgentProfileTask extends AsyncTask<Void, Void, Boolean>
	{
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			// No background work is done, so onPostExecute always receives true.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if(result)
			{
			if (mAgentName != null)
			{
				mAgentName.setText(mContext.getString(R.string.agent_name));
			}
			if (mAgentEmail != null)
			{
				mAgentEmail.setText(mContext.getString(R.string.agent_email));
			}
			if (mAgentPhone != null)
			{
				mAgentPhone
						.setText(mContext.getString(R.string.agent_phone_no));
			}
		}
	}
}
}
