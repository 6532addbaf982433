/*
 * Builds Retrofit adapters against Settings.URL_API and carries one session cookie string across
 * them. A static field holds the cookie, and an interceptor attaches it to every outgoing request.
 * Callers pull the cookie out of a response with getCookieString and store it with setCookies.
 */
package kg.bishkekpetroleum.android.data;

import android.util.Log;

import kg.bishkekpetroleum.android.Settings;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Response;

public class BpRestAdapter {
	
	/**
	 * Shared by every adapter this class builds, because the interceptor reads this static field
	 * at request time.
	 */
	private static String cookies;
	
	private static final RequestInterceptor COOKIES_REQUEST_INTERCEPTOR = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // A null or empty string sends no Cookie header at all.
            if(cookies != null && cookies.length() > 0) {
                request.addHeader("Cookie", cookies);
            }
        }
    };
    
	public static String getCookies() {
		return cookies;
	}

	public static void setCookies(String cookies) {
		BpRestAdapter.cookies = cookies;
	}
	
	/**
	 * Returns the value of the first Set-Cookie header, matched case-insensitively, or null if
	 * there is none; any later Set-Cookie headers are ignored.
	 */
	public static String getCookieString(Response response) {
		
		for( Header h : response.getHeaders()) {
			Log.d("RETS", "header: "+h.getName());
			if(h.getName() != null && h.getName().equalsIgnoreCase("Set-Cookie")) {
				return h.getValue(); 
			}
		}
		return null;
		
	}
	
	/**
	 * Each call builds a new adapter with logging off, but all of them share the same interceptor
	 * and cookie.
	 */
	public static RestAdapter getAdapter() {
		
		return new RestAdapter.Builder()
				.setLogLevel( RestAdapter.LogLevel.NONE )
				.setRequestInterceptor( COOKIES_REQUEST_INTERCEPTOR )
				.setEndpoint(Settings.URL_API).build();
	}

	
}
