package kg.bishkekpetroleum.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class User {
	
	public Integer id;
	public String full_name;
	public String login;
	public String password;
	public String api_key;
	
	/**
	 * Stores everything except password. id must be non-null because putInt unboxes it.
	 */
	public void save(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bishkek_petroleum_settings", Context.MODE_PRIVATE);
		
		prefs.edit()
			.putString("PREF_USER_FULL_NAME", this.full_name)
			.putString("PREF_USER_LOGIN", this.login)
			.putString("PREF_USER_API_KEY", this.api_key)
			.putInt("PREF_USER_ID", id)
			.commit();
		
		Log.d("USER", "Save. login: " + this.login);
	}
	
	/**
	 * Returns null unless an API key was saved. id comes back as -1 when none was stored.
	 */
	public static User restore(Context context) {
		User user = null;
		SharedPreferences prefs = context.getSharedPreferences("bishkek_petroleum_settings", Context.MODE_PRIVATE);
		
		String fullName = prefs.getString("PREF_USER_FULL_NAME", null);
		String login = prefs.getString("PREF_USER_LOGIN", null);
		String api = prefs.getString("PREF_USER_API_KEY", null);
		Integer id = prefs.getInt("PREF_USER_ID", -1);
		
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
