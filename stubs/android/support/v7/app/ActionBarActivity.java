/*
 * Stand-in for the Android support library (not served anywhere reachable): hands on to the
 * framework's action bar, set from a Toolbar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // A new wrapper each call.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
