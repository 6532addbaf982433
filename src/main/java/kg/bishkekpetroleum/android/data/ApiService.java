/*
 * Retrofit interface for the backend and the directions service. Methods that return a model block
 * and return the parsed body. Methods that take a Callback return void and deliver the result
 * asynchronously. Paths come from Settings and are resolved against the endpoint of the
 * RestAdapter that creates the proxy.
 */
package kg.bishkekpetroleum.android.data;

import kg.bishkekpetroleum.android.Settings;
import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApiService {
		
	@GET(Settings.URL_STATIONS)
	public StationResponse listStations();
	
	@GET(Settings.URL_STATION)
	public Station station(@Path("id") int stationId);
	
	@GET(Settings.URL_NEWS)
	public NewsResponse listNews();
	
	@GET(Settings.URL_ABOUT)
	public AboutResponse listAbout();
	
	@GET(Settings.URL_SPECIAL)
	public SpecialResponse listSpecials();

	@GET(Settings.URL_FUEL)
	public FuelPriceResponse listFuel();
	
	/**
	 * Credentials go in the username and api_key query parameters, and the comment is sent as the
	 * JSON body.
	 */
	@POST(Settings.URL_COMMENT_CREATE)
	public void comment(@Body Comment comment, @Query("username") String login, @Query("api_key") String apikey, Callback<Comment> callback);
	
	/**
	 * The Authorization value is sent exactly as passed, so the caller must build the full header,
	 * such as a Basic scheme prefix with encoded credentials.
	 */
	@GET(Settings.URL_LOGIN)
	public void getUser(@Header("Authorization") String basicAuth, Callback<UserResponse> callback);
	
	@POST(Settings.URL_REGISTER)
	public void registerUser(@Body User user, Callback<User> callback);

	@POST(Settings.URL_GOOGLE_CLOUD_MESSAGING)
	public void registerDevice(@Body GCMRegistrationPayload data, Callback<Response> callback);
	
	/**
	 * This absolute directions path is appended to whichever endpoint the building adapter uses,
	 * and sensor is sent as true or false in the query.
	 */
	@GET("/maps/api/directions/json")
	public Directions getDirections(@Query("origin") String origin, @Query("destination") String destination, @Query("sensor") boolean sensor); 

}
