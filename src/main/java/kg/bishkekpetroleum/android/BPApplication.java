/*
 * Lazily builds a single Google Analytics tracker from the global_tracker XML config, with
 * advertising-ID collection on, and reports screen views through it.
 */
package kg.bishkekpetroleum.android;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BPApplication extends Application {

	private Tracker mTracker;

	public Tracker getTracker() {

		// sendScreen goes through this getter, so a screen hit can be sent before anything else
		// has asked for the tracker.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(R.xml.global_tracker);
			mTracker.enableAdvertisingIdCollection(true);
		}

		return mTracker;
	}

	public void sendScreen(String screenName) {
		Tracker tracker = getTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

}
