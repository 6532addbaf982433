/*
 * Central constants for the REST API and local preferences: a base URL, endpoint paths appended to
 * it, and preference keys.
 */
package kg.bishkekpetroleum.android;

public final class Settings {

	// API

	// The system properties api.url and directions.url point these at another host, e.g. this machine.
	public final static String URL_API = System.getProperty("api.url", "http://api.fuelstation.example");

	/**
	 * Endpoint paths must stay literal compile-time constants because ApiService uses them as
	 * Retrofit annotation values; URL_API, read at runtime, can only serve as the adapter
	 * endpoint.
	 */
	public final static String URL_STATIONS = "/api/v1/station/?format=json";
	public final static String URL_STATION = "/api/v1/station/{id}/?format=json";
	public final static String URL_NEWS = "/api/v1/news/?format=json";
	public final static String URL_ABOUT = "/api/v1/about/?format=json";
	public final static String URL_SPECIAL = "/api/v1/special/?format=json";
	public final static String URL_FUEL = "/api/v1/fuel/?format=json";
	/**
	 * Unlike the GET paths, this POST path carries no format=json query.
	 */
	public final static String URL_COMMENT_CREATE = "/api/v1/create_feedback/";
	public final static String URL_LOGIN = "/api/v1/user/auth/?format=json";
	public final static String URL_REGISTER = "/api/v1/user/create/?format=json";
	public final static String URL_GOOGLE_CLOUD_MESSAGING = "/api/v1/device/gcm/";

	/**
	 * Directions host, overridable through the directions.url system property in the same way as
	 * URL_API.
	 */
	public final static String URL_GOOGLE_DIRECTIONS_API = System.getProperty("directions.url", "https://maps.googleapis.com");

	// Settings

	public final static String PREF_NAME = "bishkek_petroleum_settings";

	public final static String PREF_ABOUT_CONTENT = "PREF_ABOUT_CONTENT";
	public final static String PREF_ABOUT_IMAGE = "PREF_ABOUT_IMAGE";
	public final static String PREF_LAST_SYNC = "PREF_LAST_SYNC";

	public final static String PREF_USER_ID = "PREF_USER_ID";
	public final static String PREF_USER_LOGIN = "PREF_USER_LOGIN";
	public final static String PREF_USER_FULL_NAME = "PREF_USER_FULL_NAME";
	public final static String PREF_USER_API_KEY = "PREF_USER_API_KEY";

	public final static String PREF_TUTORIAL_FINISHED = "PREF_TUTORIAL_FINISHED";

}
