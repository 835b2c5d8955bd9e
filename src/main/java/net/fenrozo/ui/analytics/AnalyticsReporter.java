/*
 * Declares one callback per viewed screen, each taking the caller's Context and, where a screen
 * shows a particular item, that item or its id. FriendsActivity reaches an implementation through
 * the analyticsReporter field of MarathonBaseConfig.
 */
package net.fenrozo.ui.analytics;

import android.content.Context;

import net.fenrozo.racedata.groups.CharityDetail;
import net.fenrozo.racedata.groups.ClubDetail;
import net.fenrozo.racedata.pagedresults.RaceMetadata;
import net.fenrozo.racedata.runners.Runner;

public interface AnalyticsReporter {
    void reportCharityDetailView(Context context, CharityDetail charity);
    void reportClubDetailView(Context context, ClubDetail club);
    void reportLeaderboardView(Context context, int raceId);
    void reportContentItemView(Context context, String itemKey);
    void reportCourseMapView(Context context);
    void reportFriendsListView(Context context);
    void reportRunnerDetailView(Context context, Runner runner);
    void reportResultsIndexView(Context context, RaceMetadata metadata);
    void reportNewsView(Context context);
}
