/*
 * Prepares each test. The AgencyServer is started once on the port of BFApplication.BASE_URL and
 * kept for the whole run, and AsyncTasks go to a paused executor, so nothing runs in the
 * background until settle is called. The helpers then drive screens as a user would, typing into
 * fields, clicking views by id or label and reading text back.
 */
package ch.belsara;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.belsara.app.activity.LoginActivity;
import ch.belsara.app.model.User;
import ch.belsara.framework.BFApplication;
import ch.belsara.httpmanager.HTTPManager;
import ch.belsara.lance_chen.R;
import ch.belsara.stub.AgencyServer;

import java.io.IOException;
import java.net.URI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against the agency server's stand-in at the address that belsara.base_url names,
 * with the app's AsyncTasks held until settle() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String PASSWORD = "secret";
	/**
	 * This field is static, so accounts made by one test class remain at the server for later
	 * ones.
	 */
	protected static AgencyServer sServer;
	/**
	 * Counts accounts across all tests so every new e-mail is unique at the long-lived server.
	 */
	private static int sAccounts;

	protected PausedExecutorService mBackground;
	protected Application mApp;

	@Before
	public void setUpApp() throws IOException {
		if (sServer == null) {
			sServer = AgencyServer.start(port());
		}
		mBackground = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(mBackground);
		mApp = RuntimeEnvironment.getApplication();
	}

	protected static int port() {
		// BASE_URL needs an explicit port, because URI.getPort gives -1 without one.
		return URI.create(BFApplication.BASE_URL).getPort();
	}

	/** Runs background work and main-thread messages until none is left. */
	protected void settle() {
		// Alternates main-thread messages and background tasks until a pass runs no task. For a
		// LoginTask: idle, runAll runs doInBackground (1), idle delivers onPostExecute, runAll
		// finds 0, and the last idle handles messages that step posted.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (mBackground.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes a new account at the stand-in and gives its e-mail. */
	protected String newAccount() {
		String email = "user" + (++sAccounts) + "@mail.example";
		// The reply is ignored, so a failed sign-up only shows up when the later sign-in fails.
		new HTTPManager(BFApplication.SIGNUP_URL).post("{\"user\":{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD
				+ "\",\"name\":\"Ana\",\"phone_number\":\"5550101\"}}");
		return email;
	}

	/** Signs in from the launcher screen, as a user does. */
	protected LoginActivity signInAs(String email, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_username, email);
		type(login, R.id.login_password, password);
		click(login, R.id.login_button);
		settle();
		return login;
	}

	protected User signIn() {
		signInAs(newAccount(), PASSWORD);
		// Drops the property list that the sign-in opened, so a test's own getNextStartedActivity
		// sees only what it starts.
		shadowOf(mApp).clearNextStartedActivities();
		return User.getCurrentUser(mApp);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Clicks the view that shows the given text, as a user taps a labelled button. */
	protected static void clickText(View root, String label) {
		View view = withText(root, label);
		assertNotNull(label, view);
		view.performClick();
	}

	private static View withText(View view, String label) {
		// Searches depth first in child order and returns the first view whose text equals the
		// label; contentEquals also matches styled text.
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static boolean visible(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
