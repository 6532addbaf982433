// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that send nothing and keep hits.
package com.google.android.gms.analytics;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.content.res.XmlResourceParser;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new GoogleAnalytics(app);
		}
		return instance;
	}

	/** The tracking id is the text of {@code <string name="ga_trackingId">} in the XML resource. */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		XmlResourceParser parser = context.getResources().getXml(configResId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
						&& "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText().trim();
					break;
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// an unreadable config leaves the tracker without an id
		} finally {
			parser.close();
		}
		return new Tracker(trackingId);
	}
}
