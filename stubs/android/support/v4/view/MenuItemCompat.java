/*
 * Stand-in for the Android support library (not served anywhere reachable): hands on to the
 * framework's MenuItem.
 */
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {
    public static void setShowAsAction(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
