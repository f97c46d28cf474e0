/*
 * Keeps one user as a single Gson JSON string in a private preferences file, so getCurrentUser and
 * save round-trip every field. Changes made through the setters stay in memory until save is
 * called, and getCurrentUser never returns null.
 */
package ch.belsara.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The user of this device, kept in the app's preferences between runs.
 */
public class User {

	private static final String	PREFERENCES	= "ch.belsara.user";
	private static final String	KEY_USER	= "current_user";

	private String	id;
	/**
	 * Gson uses these field names as the keys of the stored JSON, so renaming one makes users
	 * saved earlier read back with that field null.
	 */
	private String	first_name;
	private String	last_name;
	private String	email;
	private String	phone_number;
	private String	authentication_token;

	/**
	 * The user saved on this device, or a new empty user when none is saved yet.
	 */
	public static User getCurrentUser(Context context) {
		String	json	= preferences(context).getString(KEY_USER, null);
		// When nothing is saved, the result is an empty User whose fields are all null.
		return json == null ? new User() : new Gson().fromJson(json, User.class);
	}

	public void save(Context context) {
		// commit writes synchronously, so a getCurrentUser right after save sees the new values.
		preferences(context).edit().putString(KEY_USER, new Gson().toJson(this)).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return first_name;
	}

	public void setFirstName(String firstName) {
		this.first_name = firstName;
	}

	public String getLastName() {
		return last_name;
	}

	public void setLastName(String lastName) {
		this.last_name = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phone_number;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phone_number = phoneNumber;
	}

	public String getAuthenticationToken() {
		return authentication_token;
	}

	public void setAuthenticationToken(String authenticationToken) {
		this.authentication_token = authenticationToken;
	}
}
