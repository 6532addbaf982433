// Stand-in for Google Analytics' Tracker: nothing is sent; each hit is kept for tests to read.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void send(Map<String, String> hit) {
		Map<String, String> copy = new HashMap<String, String>(hit);
		copy.put("&cd", screenName);
		copy.put("&tid", trackingId);
		synchronized (sentHits) {
			sentHits.add(copy);
		}
	}

	/** For tests: every hit sent so far, oldest first. */
	public List<Map<String, String>> getSentHits() {
		synchronized (sentHits) {
			return new ArrayList<Map<String, String>>(sentHits);
		}
	}
}
