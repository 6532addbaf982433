/*
 * Holds the app's cloud-to-device messaging permission name as a string constant.
 */
package kg.bishkekpetroleum.android;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "kg.bishkekpetroleum.android.permission.C2D_MESSAGE";
	}
}
