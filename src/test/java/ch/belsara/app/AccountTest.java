/*
 * Drives sign-in, sign-up and profile editing through the screens against the AgencyServer, then
 * checks the next started activity, the toasts, the field errors and the user saved on the device.
 * Each test makes its own account through newAccount, so the tests do not depend on one another.
 */
package ch.belsara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import ch.belsara.AppTestCase;
import ch.belsara.app.activity.EditProfileActivity;
import ch.belsara.app.activity.LoginActivity;
import ch.belsara.app.activity.ProfileActivity;
import ch.belsara.app.activity.PropertyListActivity;
import ch.belsara.app.activity.SignUpActivity;
import ch.belsara.app.model.User;
import ch.belsara.framework.BFApplication;
import ch.belsara.httpmanager.HTTPManager;
import ch.belsara.lance_chen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	@Test
	public void signInOpensPropertyListAndSavesUser() {
		String email = newAccount();
		LoginActivity login = signInAs(email, PASSWORD);

		// LoginTask started the list from the login activity, so the intent is recorded on that
		// activity's shadow.
		assertEquals(PropertyListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		User user = User.getCurrentUser(mApp);
		assertEquals(email, user.getEmail());
		assertNotNull(user.getId());
		assertNotNull(user.getAuthenticationToken());
	}

	@Test
	public void signInMistakesStayOnTheForm() {
		String email = newAccount();
		// An empty string reads as null, so only the e-mail error is set; runAll returning 0 shows
		// that no LoginTask was queued.
		LoginActivity login = signInAs("", PASSWORD);
		assertEquals(login.getString(R.string.login_username_error), ((EditText) login.findViewById(R.id.login_username)).getError());
		assertEquals(0, mBackground.runAll());

		login = signInAs(email, "");
		assertEquals(login.getString(R.string.login_password_error), ((EditText) login.findViewById(R.id.login_password)).getError());

		// A wrong password gives the failure toast, starts nothing and saves no user, so the token
		// read back is still null.
		login = signInAs(email, "wrong");
		assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(User.getCurrentUser(mApp).getAuthenticationToken());
	}

	@Test
	public void signUpCreatesAccountAndSignsIn() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Reaches sign-up through its labelled button, then builds SignUpActivity from the intent
		// that the click recorded.
		clickText(login.getWindow().getDecorView(), "Sign up");
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		fillSignUp(signUp, "signup@mail.example");
		click(signUp, R.id.signup_button);
		settle();

		assertEquals(PropertyListActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
		User user = User.getCurrentUser(mApp);
		// Both names typed at sign-up must be the ones saved on the device.
		assertEquals("Lee", user.getLastName());
		assertEquals("Tan", user.getFirstName());
		assertNotNull(user.getAuthenticationToken());
	}

	@Test
	public void signUpMistakes() {
		SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
		// An empty form flags only the e-mail field; the first name is checked only after the
		// e-mail is filled.
		click(signUp, R.id.signup_button);
		assertEquals(signUp.getString(R.string.signup_email_error), ((EditText) signUp.findViewById(R.id.signup_email)).getError());
		assertNull(((EditText) signUp.findViewById(R.id.signup_first_name)).getError());

		type(signUp, R.id.signup_email, "someone@mail.example");
		click(signUp, R.id.signup_button);
		assertEquals(signUp.getString(R.string.signup_first_name_error), ((EditText) signUp.findViewById(R.id.signup_first_name)).getError());
		assertEquals(0, mBackground.runAll());

		// An e-mail already used at the server must be refused with this exact toast, and no
		// screen is opened.
		fillSignUp(signUp, newAccount());
		click(signUp, R.id.signup_button);
		settle();
		assertEquals("UserId already used, please signin", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}

	@Test
	public void profileShowsSavedUserAndOpensEdit() {
		User user = signIn();
		ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
		// The profile shows the saved first name under profile_name.
		assertEquals(user.getFirstName(), text(profile, R.id.profile_name));
		assertEquals(user.getEmail(), text(profile, R.id.profile_email));
		assertEquals(user.getPhoneNumber(), text(profile, R.id.profile_phone));

		click(profile, R.id.profile_edit_button);
		assertEquals(EditProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editProfileUpdatesServerAndDevice() throws Exception {
		User user = signIn();
		EditProfileActivity edit = Robolectric.setupActivity(EditProfileActivity.class);
		// The edit form opens filled from the saved user.
		assertEquals(user.getEmail(), text(edit, R.id.signup_email));
		type(edit, R.id.signup_first_name, "Mira");
		type(edit, R.id.signup_last_name, "Ong");
		type(edit, R.id.signup_email, "mira@mail.example");
		type(edit, R.id.signup_phone, "5559999");
		clickText(edit.getWindow().getDecorView(), "Update");
		settle();

		Intent next = shadowOf(edit).getNextStartedActivity();
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
		assertEquals("Mira", text(profile, R.id.profile_name));
		assertEquals("5559999", text(profile, R.id.profile_phone));
		assertEquals("mira@mail.example", text(profile, R.id.profile_email));
		assertEquals("Ong", User.getCurrentUser(mApp).getLastName());
		// Signing in again straight through HTTPManager reads what the server stored, without
		// touching the user saved on the device.
		JSONObject stored = new JSONObject(new HTTPManager(BFApplication.SIGNIN_URL).post(
				"{\"user\":{\"email\":\"mira@mail.example\",\"password\":\"" + PASSWORD + "\"}}").getResponseBody()).getJSONObject("user");
		assertEquals("Mira", stored.getString("name"));
		assertEquals("5559999", stored.getString("phone_number"));
	}

	@Test
	public void editProfileMistakes() {
		User user = signIn();
		EditProfileActivity edit = Robolectric.setupActivity(EditProfileActivity.class);
		type(edit, R.id.signup_first_name, "");
		// The handler is called directly with a null view rather than through a click.
		edit.onUpdateProfileClicked(null);
		assertEquals(edit.getString(R.string.signup_first_name_error), ((EditText) edit.findViewById(R.id.signup_first_name)).getError());
		assertEquals(0, mBackground.runAll());

		// A token the server does not accept makes the update fail with the signup_failed toast
		// and no screen change.
		user.setAuthenticationToken("stale");
		user.save(mApp);
		edit = Robolectric.setupActivity(EditProfileActivity.class);
		edit.onUpdateProfileClicked(null);
		settle();
		assertEquals(edit.getString(R.string.signup_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	/**
	 * Fills all five sign-up fields, with the two names that signUpCreatesAccountAndSignsIn
	 * checks.
	 */
	private static void fillSignUp(SignUpActivity signUp, String email) {
		type(signUp, R.id.signup_email, email);
		type(signUp, R.id.signup_first_name, "Tan");
		type(signUp, R.id.signup_last_name, "Lee");
		type(signUp, R.id.signup_password, PASSWORD);
		type(signUp, R.id.signup_phone, "5550202");
	}
}
