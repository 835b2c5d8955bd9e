/*
 * Implements each reporting callback by writing one info-level line under the "Analytics" tag,
 * built from the viewed item's identifying fields. The Context argument is never used.
 */
package net.fenrozo.ui.analytics;

import android.content.Context;
import android.util.Log;

import net.fenrozo.racedata.groups.CharityDetail;
import net.fenrozo.racedata.groups.ClubDetail;
import net.fenrozo.racedata.pagedresults.RaceMetadata;
import net.fenrozo.racedata.runners.Runner;

/**
 * Logs analytics events to the log.
 */
public class LoggingAnalyticsReporter implements AnalyticsReporter {
    private static final String TAG = "Analytics";

    /**
     * Reads charity.name directly, so a null charity throws NullPointerException instead of
     * logging.
     */
    public void reportCharityDetailView(Context context, CharityDetail charity) {
        Log.i(TAG, "Charity detail view - " + charity.name);
    }

    public void reportClubDetailView(Context context, ClubDetail club) {
        Log.i(TAG, "Club detail view - " + club.name);
    }

    public void reportLeaderboardView(Context context, int raceId) {
        Log.i(TAG, "Leaderboard view - race " + raceId);
    }

    public void reportContentItemView(Context context, String itemKey) {
        Log.i(TAG, "Content item view - " + itemKey);
    }

    public void reportCourseMapView(Context context) {
        Log.i(TAG, "Course map view");
    }

    public void reportFriendsListView(Context context) {
        Log.i(TAG, "Friends list view");
    }

    /**
     * Logs the bib before the name, e.g. bib 1234 and name Ann Lee give "Runner detail view - 1234
     * Ann Lee".
     */
    public void reportRunnerDetailView(Context context, Runner runner) {
        Log.i(TAG, "Runner detail view - " + runner.getBib() + " " + runner.getName());
    }

    /**
     * Both ids come from public fields of the metadata, so metadata must not be null.
     */
    public void reportResultsIndexView(Context context, RaceMetadata metadata) {
        Log.i(TAG, "Results index view - event " + metadata.eventId + " race " + metadata.raceId);
    }

    public void reportNewsView(Context context) {
        Log.i(TAG, "News view");
    }
}
