/*
 * Directions polyline holder; points holds the encoded polyline string exactly as received.
 */
package kg.bishkekpetroleum.android.data;

public class Point {
	
	public String points;

	public Point() {
		
	}
	
}
