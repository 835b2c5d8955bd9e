package net.fenrozo.brighton;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import net.fenrozo.brighton.analytics.GoogleAnalyticsReporter;

public class BrightonApplication extends Application {

	/**
	 * The one tracker that the analytics reporter also sends through.
	 */
	public Tracker getTracker() {
		// Passes the application itself as the context, whichever screen asks for the tracker.
		return GoogleAnalyticsReporter.getTracker(this);
	}
}
