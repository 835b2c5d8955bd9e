/*
 * Stand-in for Google Analytics (an analytics service that can't be had here): logs each hit with the screen it was sent from.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs; nothing is sent.
        Log.i("Analytics", name + ": " + hit + " screen=" + screenName);
    }
}
