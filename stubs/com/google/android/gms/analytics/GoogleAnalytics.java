/*
 * Stand-in for Google Analytics (an analytics service that can't be had here): hands out trackers.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new instance each call; the library returns one shared instance.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** A tracker configured by the given XML resource; its id names the tracker in the log. */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getResources().getResourceEntryName(configResId));
    }
}
