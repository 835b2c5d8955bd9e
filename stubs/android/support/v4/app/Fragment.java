/*
 * Stand-in for the Android support library (not served anywhere reachable): hands on to the
 * framework's android.app.Fragment.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
