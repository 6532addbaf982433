/*
 * Body for device registration; the constructor fills device_id with the platform ANDROID_ID and
 * leaves registration_id null until it is set.
 */
package kg.bishkekpetroleum.android.data;

import android.content.Context;
import android.provider.Settings;

public class GCMRegistrationPayload {

	public String registration_id;
	public String device_id;
	
	public GCMRegistrationPayload(Context context) {
	
		device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
	}
}
