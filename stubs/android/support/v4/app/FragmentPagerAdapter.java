/*
 * Stand-in for the Android support library (not served anywhere reachable): hands on to the
 * framework's fragments: each page is a fragment added to the pager, detached while another page
 * shows and attached again when it comes back.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The library's tag reads "android:switcher:" plus the view id and getItemId, not the
        // position.
        String tag = "pager:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.framework.findFragmentByTag(tag);
        android.app.FragmentTransaction t = manager.framework.beginTransaction();
        if (fragment != null) {
            t.attach(fragment);
        } else {
            fragment = getItem(position);
            t.add(container.getId(), fragment, tag);
        }
        t.commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.framework.beginTransaction().detach((android.app.Fragment) object).commitNowAllowingStateLoss();
    }
}
