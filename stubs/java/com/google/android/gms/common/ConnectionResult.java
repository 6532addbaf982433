// Stand-in for Google Play services' ConnectionResult: a status code handed to connection-failure callbacks.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
