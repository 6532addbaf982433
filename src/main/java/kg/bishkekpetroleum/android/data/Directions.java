/*
 * Directions API result; isOk compares status case-insensitively with "OK", and routes holds the
 * parsed routes.
 */
package kg.bishkekpetroleum.android.data;

import java.util.List;

public class Directions {
	private static final String OK = "OK";
	
	private List<Route> routes;
	private String status;
	
	public boolean isOk() {
		return status.equalsIgnoreCase(OK);
	}
	
	public List<Route> getRoutes() {
		return routes;
	}
}
