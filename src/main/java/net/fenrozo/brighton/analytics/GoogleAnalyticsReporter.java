/*
 * Turns screen-view reports from the shared reporter interface into Google Analytics screen hits.
 * Each report method formats a screen name from the viewed item and passes it to sendScreenName.
 * sendScreenName sets that name on one tracker shared by all instances and sends a screen view.
 * The tracker is created on first use from the app's tracker configuration resource, inside a
 * synchronized static method, so concurrent first calls still build only one.
 */
package net.fenrozo.brighton.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.fenrozo.racedata.groups.CharityDetail;
import net.fenrozo.racedata.groups.ClubDetail;
import net.fenrozo.racedata.pagedresults.RaceMetadata;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.ui.analytics.AnalyticsReporter;

import uk.co.zennevan.brightonmarathon.R;

public class GoogleAnalyticsReporter implements AnalyticsReporter {

	/**
	 * The context is used only on the first call; later calls return the cached tracker whatever
	 * context is passed.
	 */
	public synchronized static Tracker getTracker(Context context) {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
		}
		return mTracker;
	}

	/**
	 * The name is set on the tracker itself rather than on the hit, so it stays in effect for
	 * later hits sent through the same tracker.
	 */
	private static void sendScreenName(Context context, String screenName) {
		Tracker t = getTracker(context);
		t.setScreenName(screenName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void reportCharityDetailView(Context context, CharityDetail charity) {
		String screenName = "Charity: " + charity.name;
		sendScreenName(context, screenName);
	}

	@Override
	public void reportClubDetailView(Context context, ClubDetail club) {
		String screenName = "Club: " + club.name;
		sendScreenName(context, screenName);
	}

	@Override
	public void reportLeaderboardView(Context context, int raceId) {
		String screenName = "Leaderboard: race=" + raceId;
		sendScreenName(context, screenName);
	}

	@Override
	public void reportContentItemView(Context context, String key) {
		String screenName = "Content item: " + key;
		sendScreenName(context, screenName);
	}

	@Override
	public void reportCourseMapView(Context context) {
		String screenName = "Course";
		sendScreenName(context, screenName);

	}

	@Override
	public void reportFriendsListView(Context context) {
		String screenName = "Tracking";
		sendScreenName(context, screenName);

	}

	@Override
	public void reportRunnerDetailView(Context context, Runner runner) {
		// For example, bib 1234 and name "A Runner" give "Runner: 1234 A Runner".
		String screenName = "Runner: " + runner.getBib() + " " + runner.getName();
		sendScreenName(context, screenName);

	}

	@Override
	public void reportResultsIndexView(Context context, RaceMetadata metadata) {
		// There is no space before the parenthesis: name "Marathon", event 2015, race 1 give
		// "Results index - Marathon(event=2015, race=1)".
		String screenName = "Results index - " + metadata.name + "(event=" + metadata.eventId + ", race="
				+ metadata.raceId + ")";
		sendScreenName(context, screenName);

	}

	@Override
	public void reportNewsView(Context context) {
		String screenName = "News";
		sendScreenName(context, screenName);
	}

	/**
	 * Static, so every reporter instance shares it for the life of the process; only getTracker
	 * assigns it.
	 */
	private static Tracker mTracker;

}
