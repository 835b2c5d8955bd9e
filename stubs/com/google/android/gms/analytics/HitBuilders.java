/*
 * Stand-in for Google Analytics (an analytics service that can't be had here): builds hits as maps of their parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class AppViewBuilder extends ScreenViewBuilder {
    }
}
