/*
 * Shows the sign-in form and, once both fields hold text, hands them to a LoginTask along with
 * this activity and the progress spinner; the task does the network call, the toasts and the move
 * to the property list. An empty field gets an inline error and no task starts.
 */
package ch.belsara.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import ch.belsara.app.asynctask.LoginTask;
import ch.belsara.lance_chen.R;
import ch.belsara.util.BFUtils;

/**
 * The sign-in screen, where the app starts. Extends the plain Activity, like SignUpActivity.
 */
public class LoginActivity extends Activity {

	private EditText mEmailField;
	private EditText mPasswordField;
	private ProgressBar mLoginSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		mEmailField = (EditText) findViewById(R.id.login_username);
		mPasswordField = (EditText) findViewById(R.id.login_password);
		mLoginSpinner = (ProgressBar) findViewById(R.id.login_progress);
	}

	public void onLoginClicked(View v) {
		String email = BFUtils.getStringFromEditable(mEmailField);
		String password = BFUtils.getStringFromEditable(mPasswordField);
		// The e-mail is checked first, so an empty form flags only the e-mail field.
		if (email == null) {
			BFUtils.setError(mEmailField, getString(R.string.login_username_error));
		} else if (password == null) {
			BFUtils.setError(mPasswordField, getString(R.string.login_password_error));
		} else {
			// A new task is made for each click, because an AsyncTask can run only once.
			new LoginTask(email, password, this, mLoginSpinner).execute();
		}
	}

	public void onSignUpClicked(View v) {
		startActivity(new Intent(this, SignUpActivity.class));
	}
}
