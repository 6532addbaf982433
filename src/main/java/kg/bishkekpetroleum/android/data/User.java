/*
 * Holds the signed-in user's profile and API key and persists them in the app's shared
 * preferences; restore rebuilds a user only when an API key was saved.
 */
package kg.bishkekpetroleum.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import kg.bishkekpetroleum.android.Settings;

public class User {
	
	public Integer id;
	public String full_name;
	public String login;
	public String password;
	public String api_key;
	
	/**
	 * Stores the name, login, API key and id, but not the password. id is unboxed for putInt, so a
	 * null id throws NullPointerException before commit runs.
	 */
	public void save(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Settings.PREF_NAME, Context.MODE_PRIVATE);
		
		prefs.edit()
			.putString(Settings.PREF_USER_FULL_NAME, this.full_name)
			.putString(Settings.PREF_USER_LOGIN, this.login)
			.putString(Settings.PREF_USER_API_KEY, this.api_key)
			.putInt(Settings.PREF_USER_ID, id)
			.commit();
		
		Log.d("USER", "Save. login: " + this.login);
	}
	
	/**
	 * Returns null when no API key is stored. A missing id reads as -1, and a missing name or
	 * login reads as null.
	 */
	public static User restore(Context context) {
		User user = null;
		SharedPreferences prefs = context.getSharedPreferences(Settings.PREF_NAME, Context.MODE_PRIVATE);
		
		String fullName = prefs.getString(Settings.PREF_USER_FULL_NAME, null);
		String login = prefs.getString(Settings.PREF_USER_LOGIN, null);
		String api = prefs.getString(Settings.PREF_USER_API_KEY, null);
		Integer id = prefs.getInt(Settings.PREF_USER_ID, -1);
		
		if(api != null) {
			user = new User();
			user.full_name = fullName;
			user.login = login;
			user.api_key = api;
			user.id = id;
		}
		
		return user;
	}
	
}
