/*
 * One Directions route, keeping only its overview polyline from the JSON response.
 */
package kg.bishkekpetroleum.android.data;

public class Route {

	public Point overview_polyline;

	public Route() {
		
	}
}
