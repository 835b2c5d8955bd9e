/*
 * Stand-in for the Android support library (not served anywhere reachable): hands on to the
 * framework's FragmentTransaction, which it wraps.
 */
package android.support.v4.app;

public class FragmentTransaction {
    final android.app.FragmentTransaction framework;

    FragmentTransaction(android.app.FragmentTransaction framework) {
        this.framework = framework;
    }

    /**
     * Takes framework fragments; the library's takes its own Fragment.
     */
    public FragmentTransaction add(int containerViewId, android.app.Fragment fragment) {
        framework.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, android.app.Fragment fragment) {
        framework.replace(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return framework.commit();
    }
}
