/*
 * Runs the sign-in off the main thread: onPreExecute shows the spinner, doInBackground posts the
 * credentials and saves the returned user, and onPostExecute hides the spinner and either opens
 * the property list or shows a failure toast. The Boolean result is the only link between the
 * background step and the screen.
 */
package ch.belsara.app.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import ch.belsara.app.activity.PropertyListActivity;
import ch.belsara.app.model.User;
import ch.belsara.framework.BFApplication;
import ch.belsara.httpmanager.HTTPManager;
import ch.belsara.httpmanager.Response;
import ch.belsara.lance_chen.R;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with e-mail and password, saves the signed-in user and opens the property list.
 */
public class LoginTask extends AsyncTask<Void, Void, Boolean> {
	
	String		mEmail;
	String		mPassword;
	Context		mContext;
	ProgressBar	mLoginSpinner;
	
	public LoginTask(String email, String password, Context context, ProgressBar loginSpinner) {
		mEmail			= email;
		mPassword		= password;
		mContext		= context;
		mLoginSpinner	= loginSpinner;
	}
	
	@Override
	protected void onPreExecute() {
		if (mLoginSpinner != null) {
			mLoginSpinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The credentials are nested so that Gson writes {"user":{"email":…,"password":…}}.
		HashMap<String, String>		credentials	= new HashMap<String, String>();
		HashMap<String, Object>		parameter	= new HashMap<String, Object>();
		
		credentials.put("email", mEmail);
		credentials.put("password", mPassword);
		parameter.put("user", credentials);
		
		HTTPManager	loHttpManager	= new HTTPManager(BFApplication.SIGNIN_URL);
		Response	loResponse		= loHttpManager.post(new Gson().toJson(parameter));
		
		// Only 200 counts as success; a request that could not connect arrives here as status 0
		// and is rejected too.
		if (loResponse.getStatusCode() != 200) {
			return false;
		}
		try {
			// A body without a "user" object, "id" or "authentication_token" throws JSONException,
			// and the sign-in fails before anything is saved.
			JSONObject	signedIn	= new JSONObject(loResponse.getResponseBody()).getJSONObject("user");
			// What sign-up saved on the device, such as the last name, stays when the same user signs in.
			User		user		= User.getCurrentUser(mContext);
			// Another e-mail starts from a fresh User, so one person's saved names never carry
			// over to the next.
			if (!mEmail.equals(user.getEmail())) {
				user	= new User();
			}
			user.setId(signedIn.getString("id"));
			user.setAuthenticationToken(signedIn.getString("authentication_token"));
			user.setEmail(mEmail);
			// optString keeps the saved value when the response lacks the key.
			user.setFirstName(signedIn.optString("name", user.getFirstName()));
			user.setPhoneNumber(signedIn.optString("phone_number", user.getPhoneNumber()));
			user.save(mContext);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (mLoginSpinner != null) {
			mLoginSpinner.setVisibility(View.INVISIBLE);
		}
		
		if (result) {
			Toast.makeText(mContext, mContext.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
			mContext.startActivity(new Intent(mContext, PropertyListActivity.class));
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
