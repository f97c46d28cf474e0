/*
 * Checks that the manifest's launcher intent names LoginActivity, and that the screen built from
 * that intent shows both sign-in fields and a button labelled "Sign in".
 */
package ch.belsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import ch.belsara.app.activity.LoginActivity;
import ch.belsara.lance_chen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

	@Test
	public void launcherFromManifestShowsSignInForm() throws Exception {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		// The cast also fails the test if the view under the id is not an EditText.
		assertNotNull((EditText) activity.findViewById(R.id.login_username));
		assertNotNull((EditText) activity.findViewById(R.id.login_password));
		assertEquals("Sign in", text(activity, R.id.login_button));
	}
}
