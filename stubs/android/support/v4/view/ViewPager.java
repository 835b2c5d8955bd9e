/*
 * Stand-in for the support library's ViewPager (not served anywhere reachable): a small working
 * view that shows its adapter's current page.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    /** Told when the shown page or the adapter's pages change. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private PagerAdapter adapter;
    private int current;
    private Object shown;
    private int shownPosition = -1;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (current >= adapter.getCount()) {
                current = Math.max(0, adapter.getCount() - 1);
            }
            show();
        }
    };

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            if (shown != null) {
                this.adapter.destroyItem(this, shownPosition, shown);
            }
        }
        this.adapter = adapter;
        shown = null;
        shownPosition = -1;
        current = 0;
        adapter.registerDataSetObserver(observer);
        show();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        // Stored without bounds, whereas the library's ViewPager clamps the item to the page
        // range.
        current = item;
        show();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void show() {
        if (adapter != null && current != shownPosition && current < adapter.getCount()) {
            if (shown != null) {
                adapter.destroyItem(this, shownPosition, shown);
            }
            shown = adapter.instantiateItem(this, current);
            shownPosition = current;
        }
        // Listeners hear every call, whether the page changed or not; the library tells them only
        // when the selected page changes.
        for (OnPageChangeListener l : listeners) {
            l.onPageSelected(current);
        }
    }
}
