/*
 * Shows one club's results for a single race as swipeable tabs, one page per result list. onCreate
 * reads the club key, race id and title from the launching intent. It then wires a ViewPager to a
 * SectionsPagerAdapter that starts empty, so no tabs appear at first. When the race-data service
 * connects, loadData fetches the club detail, picks the result-list set whose raceId matches,
 * hands it to the adapter and rebinds the tab strip. Each page is a ClubResultListFragment built
 * from the club key, race id and page index.
 */
package uk.co.zennevan.brightonmarathon.results;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.example.android.common.view.SlidingTabLayout;

import java.util.Collections;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.groups.ClubDetail;
import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.racedata.groups.GroupResultListSet;
import net.fenrozo.ui.MarathonActionBarActivity;

import uk.co.zennevan.brightonmarathon.R;

public class ClubResultListSetActivity extends MarathonActionBarActivity implements ActionBar.TabListener {

    public static final String ARG_CLUB_KEY = "clubKey";
    public static final String ARG_RACE_ID = "race";
    public static final String ARG_TITLE = "title";
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    private static final String TAG = "ClubResultListSetActivity";
    private ClubKey mClubKey;
    private int mRaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_result_list_set_activity);

        Bundle extras = getIntent().getExtras();
        mClubKey = extras.getParcelable(ARG_CLUB_KEY);
        // A missing race id reads as 0, and then only a set with raceId 0 would be picked in
        // loadData.
        mRaceId = extras.getInt(ARG_RACE_ID);
        setTitle(extras.getString(ARG_TITLE));

        Toolbar toolbar = findViewById(R.id.club_result_list_set_toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }

        // Create the adapter that will return a fragment for each result list
        // of the club's race.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.club_result_list_set_pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        SlidingTabLayout mSlidingTabLayout = findViewById(R.id.club_result_list_set_sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Keeps the pager in step with an action-bar tab: tab position N shows page N.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    protected void onRacedataConnect() {
        super.onRacedataConnect();
        Log.v(TAG, "onRacedataConnect");
        // Data is fetched only once the service binder is available, so loading starts here rather
        // than in onCreate.
        loadData();
    }

    @Override
    protected void onRacedataDisconnect() {
        super.onRacedataDisconnect();
        Log.v(TAG, "onRacedataDisconnect");
    }


    private void loadData() {
        RacedataBinder binder = getRacedataBinder();
        // With no binder nothing is fetched and the pager stays empty.
        if( binder != null ) {
            binder.groups().fetchClubDetail(mClubKey, new DefaultFetchDelegate<ClubDetail>() {
                @Override
                public void onSuccess(ClubDetail clubDetail) {
                    GroupResultListSet set = null;
                    // Scans every set without breaking, so if several share mRaceId the last one
                    // wins. If none matches, set stays null and the pager is left empty.
                    for (GroupResultListSet entry : clubDetail.resultListSets) {
                        if (entry.raceId == mRaceId) {
                            set = entry;
                        }
                    }

                    if( set != null ) {
                        mSectionsPagerAdapter.set = set;
                        // Makes the pager re-read getCount, which goes from 0 to the number of
                        // result lists in the chosen set.
                        mSectionsPagerAdapter.notifyDataSetChanged();
                        mViewPager = findViewById(R.id.club_result_list_set_pager);
                        SlidingTabLayout mSlidingTabLayout = findViewById(R.id.club_result_list_set_sliding_tabs);
                        // Rebinding rebuilds the tab strip, whose tabs were built from the empty
                        // adapter in onCreate; without it the new tab titles would not show.
                        mSlidingTabLayout.setViewPager(mViewPager);
                    }
                }
            });
        }
    }

    /**
     * Pages come from set.resultLists: the count is the list size and each tab title is that
     * list's title. The page content is built by the fragment from the page index alone.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        GroupResultListSet set;

        {
            // Gives a non-null, empty set so getCount returns 0 and getPageTitle is never reached
            // before the fetch completes.
            set = new GroupResultListSet();
            set.resultLists = Collections.emptyList();
        }

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return ClubResultListFragment.newInstance(mClubKey, mRaceId, i);
        }

        @Override
        public int getCount() {
            return set.resultLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return set.resultLists.get(position).title;
        }
    }
}
