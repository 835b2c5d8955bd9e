/*
 * Stand-in for the sample SlidingTabLayout (not served anywhere reachable): a row of tabs, one
 * per page of a ViewPager, titled with the adapter's page titles; a tap shows that page.
 */
package com.example.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends LinearLayout {
    private ViewPager pager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        // A null pager throws here, whereas the sample's SlidingTabLayout takes null and only
        // clears its tabs.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(4, 24, 4, 24);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                if (pager == viewPager) {
                    mark(selected);
                }
            }
        });
        mark(viewPager.getCurrentItem());
    }

    private void mark(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? Color.WHITE : Color.rgb(0xbb, 0xde, 0xfb));
            tab.setBackgroundColor(i == selected ? Color.rgb(0x0d, 0x47, 0xa1) : Color.rgb(0x19, 0x76, 0xd2));
        }
    }
}
