/*
 * Immutable model of a navigation drawer entry, holding its type code, title, and image ids for
 * its active and inactive states.
 */
package kg.bishkekpetroleum.android.data;

public class DrawerItem {

	/**
	 * Type codes passed as the first constructor argument and returned unchanged by getType.
	 */
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_SECTION = 2;
	public static final int TYPE_SEPARATOR = 3;

	private int mType;
	private String mTitle;
	private int mImageActive;
	private int mImageInactive;

	public DrawerItem(int type, String title, int imageInactive, int imageActive) {
		mType = type;
		mTitle = title;
		mImageInactive = imageInactive;
		mImageActive = imageActive;
	}

	public int getType() {
		return mType;
	}

	public int getImageInactive() {
		return mImageInactive;
	}

	public int getImageActive() {
		return mImageActive;
	}
	
	public String getTitle() {
		return mTitle;
	}

}
