// Stand-in for Google Cloud Messaging's registration: no server is contacted; the registration id
// is derived from the app's package name and the sender ids, so it is the same on every call.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import android.content.Context;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** Blocking call in the real service: run it off the main thread. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		StringBuilder key = new StringBuilder(context.getPackageName());
		for (String id : senderIds) {
			if (id == null || id.isEmpty()) {
				throw new IOException("INVALID_SENDER");
			}
			key.append('\n').append(id);
		}
		return "APA91" + UUID.nameUUIDFromBytes(key.toString().getBytes(StandardCharsets.UTF_8));
	}
}
