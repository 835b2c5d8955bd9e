/*
 * Stand-in for the Android support library (not served anywhere reachable): hands on to the
 * framework's ActionBar, which it wraps.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentTransaction;

/**
 * A concrete wrapper here; the library's ActionBar is abstract.
 */
public class ActionBar {
    private final android.app.ActionBar framework;

    ActionBar(android.app.ActionBar framework) {
        this.framework = framework;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        framework.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        framework.setDisplayShowTitleEnabled(showTitle);
    }

    public abstract static class Tab {
        public abstract int getPosition();
    }

    public interface TabListener {
        void onTabSelected(Tab tab, FragmentTransaction ft);

        void onTabUnselected(Tab tab, FragmentTransaction ft);

        void onTabReselected(Tab tab, FragmentTransaction ft);
    }
}
