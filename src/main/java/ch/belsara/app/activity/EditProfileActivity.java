/*
 * Lets the signed-in user change name, email and phone, and sends the change to the server.
 * onCreate fills the fields from User.getCurrentUser. onUpdateProfileClicked copies them back into
 * that same User object and validates them. EditProfileTask then sends a JSON PUT in the
 * background and saves the user locally only on a 200 reply. On success the profile page is
 * opened; on failure a toast is shown and the screen stays.
 */
package ch.belsara.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import ch.belsara.app.model.User;
import ch.belsara.framework.BFActivity;
import ch.belsara.framework.BFApplication;
import ch.belsara.httpmanager.HTTPManager;
import ch.belsara.httpmanager.Response;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

import com.google.gson.Gson;

import java.util.HashMap;

/**
* Activity to change user profile settings.
* 
*/
public class EditProfileActivity extends BFActivity
{
	private EditText mFirstNameField, mLastNameField, mPhoneNumberField, mEmailField, mPasswordField;
	private ProgressBar mSignUpSpinner;
	private User mCurrentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        
        // The layout fields are filled from this object and later written back into it, so it must
        // be non-null here.
        mCurrentUser = User.getCurrentUser(mContext);
        
        mFirstNameField = (EditText) findViewById(R.id.signup_first_name);
        mLastNameField = (EditText) findViewById(R.id.signup_last_name);
        mEmailField = (EditText) findViewById(R.id.signup_email);
        mPasswordField = (EditText) findViewById(R.id.signup_password);
        mPhoneNumberField = (EditText) findViewById(R.id.signup_phone);
        mSignUpSpinner = (ProgressBar) findViewById(R.id.signup_progress);
        
        if(mFirstNameField != null)
        {
        	mFirstNameField.setText(mCurrentUser.getFirstName());
        }
        
        if(mLastNameField != null)
        {
        	mLastNameField.setText(mCurrentUser.getLastName());
        }
        
        if(mEmailField != null)
        {
        	mEmailField.setText(mCurrentUser.getEmail());
        }
        
        if(mPhoneNumberField != null)
        {
        	mPhoneNumberField.setText(mCurrentUser.getPhoneNumber());
        }
       
        
	}
	
	/**
	 * @param v
	 * -Handler for update button onClick
	 */
	public void onUpdateProfileClicked(View v)
    {
    	// The user object is changed before validation, so a rejected entry still leaves the
    	// in-memory user changed, though unsaved. A null value blocks the update only when its
    	// field exists in the layout. The last name is not sent
    	// and may be left empty.
    	mCurrentUser.setFirstName(BFUtils.getStringFromEditable(mFirstNameField));
        if(mCurrentUser.getFirstName()==null && mFirstNameField != null)
        {
        	BFUtils.setError(mFirstNameField, 
        			getString(R.string.signup_first_name_error));
        }
        else
        {
        	mCurrentUser.setLastName(BFUtils.getStringFromEditable(mLastNameField));
        	mCurrentUser.setEmail(BFUtils.getStringFromEditable(mEmailField));
        	mCurrentUser.setPhoneNumber(BFUtils.getStringFromEditable(mPhoneNumberField));
        	// Email is checked before phone, so only the first missing value gets an error mark at
        	// a time.
        	if(mCurrentUser.getEmail()==null && mEmailField != null)
        	{
        		BFUtils.setError(mEmailField,
        				getString(R.string.signup_email_error));
        	}
        	else if(mCurrentUser.getPhoneNumber()==null && mPhoneNumberField != null)
        	{
        		BFUtils.setError(mPhoneNumberField,
        				getString(R.string.signup_phone_number_error));
        	}
        	else
        	{
        		// The task reads mCurrentUser directly, so the values set just above are the ones
        		// sent.
        		new EditProfileTask().execute();
        	}
        }    	
    }
	
	private class EditProfileTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			if(mSignUpSpinner != null)
			{
				mSignUpSpinner.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected Boolean doInBackground(Void...params)
		{
			Gson gson = new Gson();
			Boolean result = false;
			// Body shape after Gson serialisation: {"user":{"email":..., "phone_number":...,
			// "name":first name}, "user_tocken":token}.
			HashMap<String, String> nestedParam = new HashMap<>();
			HashMap<String, Object> reqParam = new HashMap<>();
			
			nestedParam.put("email", mCurrentUser.getEmail());
			nestedParam.put("phone_number", mCurrentUser.getPhoneNumber());
			nestedParam.put("name", mCurrentUser.getFirstName());
			reqParam.put("user", nestedParam);
			reqParam.put("user_tocken", mCurrentUser.getAuthenticationToken());
			
			// The target address is built from the user's id, and the body goes out as a PUT.
			HTTPManager httpManager = new HTTPManager(BFApplication.PROFILE_UPDATE(mCurrentUser.getId()));
			Response res = httpManager.put(gson.toJson(reqParam));
			
			
			
			// Only status 200 counts as success; any other status, including other 2xx codes,
			// leaves the stored user as it was and reports failure.
			if(res.getStatusCode()==200)
			{
				// Saving runs on the background thread, and only after the server accepted the
				// change.
				mCurrentUser.save(mContext);
				result = true;
			}
			else
			{
				result = false;
			}
			
			return result;
		}
		
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			// onPostExecute runs on the UI thread, so the spinner and toasts are handled here
			// rather than in doInBackground.
			if(mSignUpSpinner != null)
			{
				mSignUpSpinner.setVisibility(View.INVISIBLE);
			}
			
			if(result)
			{
				Toast.makeText(mContext,getResources().getString(R.string.signup_success), Toast.LENGTH_SHORT).show();
				//navigate to profile page
				Intent intent = new Intent(mContext, ProfileActivity.class);
				// This activity is not finished, so it stays on the back stack under the new
				// profile page, which builds its views from User.getCurrentUser.
				EditProfileActivity.this.startActivity(intent);
			}
			else
			{
				Toast.makeText(mContext,getResources().getString(R.string.signup_failed), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
