/*
 * Stand-in for the Android support library (not served anywhere reachable): hands on to the
 * framework's android.app.DialogFragment.
 */
package android.support.v4.app;

/**
 * Not a support Fragment here, unlike the library's.
 */
public class DialogFragment extends android.app.DialogFragment {
}
