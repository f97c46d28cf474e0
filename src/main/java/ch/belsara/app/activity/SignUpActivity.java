/*
 * Registers a new account from the sign-up form and, on success, logs the user in with the same
 * credentials. onSignUpClicked copies the fields into the User from User.getCurrentUser and into
 * mPasswordText, stopping at the first missing value, then starts SignUpTask. SignUpTask posts the
 * values and, on success, hands the email and password to LoginTask. The password lives only in
 * mPasswordText and is never set on the User.
 */
package ch.belsara.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import ch.belsara.app.asynctask.LoginTask;
import ch.belsara.app.model.User;
import ch.belsara.framework.BFApplication;
import ch.belsara.httpmanager.HTTPManager;
import ch.belsara.httpmanager.Response;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class SignUpActivity extends Activity {

	private Context mContext;
	private EditText mFirstNameField;
	private EditText mLastNameField;
	private EditText mEmailField;
	private EditText mPasswordField;
	private EditText mPhoneNumberField;
	/**
	 * Kept outside User and read both by SignUpTask and by the LoginTask started after a
	 * successful sign-up.
	 */
	private String mPasswordText;

	private ProgressBar mSignUpSpinner;
	private User mCurrentUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signup);

		mContext = this;

		mCurrentUser = User.getCurrentUser(mContext);

		mFirstNameField = (EditText) findViewById(R.id.signup_first_name);
		mLastNameField = (EditText) findViewById(R.id.signup_last_name);
		mEmailField = (EditText) findViewById(R.id.signup_email);
		mPasswordField = (EditText) findViewById(R.id.signup_password);
		mPhoneNumberField = (EditText) findViewById(R.id.signup_phone);
		mSignUpSpinner = (ProgressBar) findViewById(R.id.signup_progress);
	}

	public void onSignUpClicked(View v) {

		// Fields are checked in a fixed order: email, first name, last name, password, phone. The
		// first one that reads as null gets its error and the rest are not checked. Each value is
		// written to mCurrentUser before its check, and a field whose view is missing from the
		// layout passes the check.
		mCurrentUser.setEmail(BFUtils.getStringFromEditable(mEmailField));
		if (mCurrentUser.getEmail() == null && mEmailField != null) {
			BFUtils.setError(mEmailField,getString(R.string.signup_email_error));
		} else {

			mCurrentUser.setFirstName(BFUtils.getStringFromEditable(mFirstNameField));
			if (mCurrentUser.getFirstName() == null && mFirstNameField != null) {
				BFUtils.setError(mFirstNameField,getString(R.string.signup_first_name_error));
			} else {

				mCurrentUser.setLastName(BFUtils.getStringFromEditable(mLastNameField));
				if (mCurrentUser.getLastName() == null && mLastNameField != null) {
					BFUtils.setError(mLastNameField,getString(R.string.signup_last_name_error));
				} else {

					mPasswordText = BFUtils.getStringFromEditable(mPasswordField);
					if (mPasswordText == null && mPasswordField != null) {
						BFUtils.setError(mPasswordField,getString(R.string.signup_password_error));
					} else {

						mCurrentUser.setPhoneNumber(BFUtils.getStringFromEditable(mPhoneNumberField));
						if (mCurrentUser.getPhoneNumber() == null && mPhoneNumberField != null) {
							BFUtils.setError(mPhoneNumberField,getString(R.string.signup_phone_number_error));
						} else {

							new SignUpTask().execute();
						}
					}
				}
			}

		}
	}

	private class SignUpTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			if (mSignUpSpinner != null) {
				mSignUpSpinner.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			Gson gson = new Gson();

			int responseCode = 0;
			HashMap<String, String> paramsJson = new HashMap<String, String>();

			// The password is sent twice, as password and as password_confirmation, and name
			// carries only the first name.
			paramsJson.put("email", mCurrentUser.getEmail());
			paramsJson.put("password", mPasswordText);
			paramsJson.put("password_confirmation", mPasswordText);
			paramsJson.put("phone_number", mCurrentUser.getPhoneNumber());
			paramsJson.put("agency_id", BFApplication.AGENCY_ID);
			paramsJson.put("name", mCurrentUser.getFirstName());
			paramsJson.put("agency_id", BFApplication.AGENCY_ID);

			HashMap<String,Object> params = new HashMap<String,Object>();
			// Wrapped under a "user" key, so the posted JSON has the shape {"user": {"email": ...,
			// "password": ..., ...}}.
			params.put("user", paramsJson);


			HTTPManager httpManager = new HTTPManager(BFApplication.SIGNUP_URL);

			Response response = httpManager.post(gson.toJson(params));

			responseCode = response.getStatusCode();

			if (responseCode == 200) {
				// The user is saved locally only on status 200, from the background thread, before
				// onPostExecute starts the login.
				mCurrentUser.save(mContext);

			}

			return responseCode;
		}

		protected void onPostExecute(Integer responseCode) {
			if (mSignUpSpinner != null) {
				// The same spinner is passed to LoginTask below.
				mSignUpSpinner.setVisibility(View.INVISIBLE);
			}
			if (responseCode == 200) {
				Toast.makeText(mContext, getResources().getString(R.string.signup_success),Toast.LENGTH_SHORT).show();
				LoginTask loginTask = new LoginTask(mCurrentUser.getEmail(),mPasswordText,mContext,mSignUpSpinner);
				loginTask.execute();

			} else if(responseCode == 209) {
				Toast.makeText(mContext, "UserId already used, please signin",Toast.LENGTH_SHORT).show();

			}else{
				Toast.makeText(mContext, getResources().getString(R.string.signup_failed),Toast.LENGTH_SHORT).show();
			}

		}

	}

}
