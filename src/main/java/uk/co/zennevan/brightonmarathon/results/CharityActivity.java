/*
 * Shows one charity in three swipeable pages: info, marathon results and 10k results. launch puts
 * the charity key into the intent as an event id and a UUID string, and onCreate rebuilds the key
 * from those extras. SectionsPagerAdapter hands the rebuilt key to the fragment for each page.
 * SlidingTabLayout binds its tabs to the ViewPager. The ActionBar tab callbacks move the pager to
 * the selected tab's position.
 */
package uk.co.zennevan.brightonmarathon.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.example.android.common.view.SlidingTabLayout;

import java.util.Locale;
import java.util.UUID;

import net.fenrozo.racedata.groups.CharityKey;
import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.MarathonFragment;

import uk.co.zennevan.brightonmarathon.R;

/**
 * Shows details of a charity in tabs.
 *
 */
public class CharityActivity extends MarathonActionBarActivity implements
		ActionBar.TabListener {

	public static final String ARG_EVENT_ID = "event";
	public static final String ARG_CHARITY_UUID = "charity";
	public static final String ARG_TITLE = "title";
	/**
	 * These ids go to CharityResultListFragment, which compares them with
	 * GroupResultListSet.raceId to pick a race's results.
	 */
	private static final int RACE_ID_MARATHON = 1;
	private static final int RACE_ID_10K = 2;

	/**
	 * Shown uppercased as tab titles, so "BM10k" appears as "BM10K".
	 */
	private static final String RACE_NAME_MARATHON = "Marathon";
	private static final String RACE_NAME_10K = "BM10k";

	/**
	 * The UUID travels as a string and onCreate parses it back with UUID.fromString; the title is
	 * shown as given and is not fetched.
	 */
	public static void launch(Context context, CharityKey charityKey, String title) {
		Intent i = new Intent(context, CharityActivity.class);
		i.putExtra(ARG_EVENT_ID, charityKey.eventId);
		i.putExtra(ARG_CHARITY_UUID, charityKey.uuid.toString());
		i.putExtra(ARG_TITLE, title);
		context.startActivity(i);
	}

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	private CharityKey mCharityKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charity_activity);

		Bundle args = getIntent().getExtras();
		// Extras must come from launch; a missing event id reads as 0, and a missing UUID string
		// makes UUID.fromString throw.
		int eventId = args.getInt(ARG_EVENT_ID);
		UUID uuid = UUID.fromString(args.getString(ARG_CHARITY_UUID));
		mCharityKey = new CharityKey(eventId, uuid);
		setTitle(args.getString(ARG_TITLE));

		Toolbar toolbar = (Toolbar) findViewById(R.id.charity_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		// Add tabs
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.charity_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.charity_sliding_tabs);
		tabLayout.setViewPager(mViewPager);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Tab positions map one-to-one to pager pages.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0–2 would return null, but getCount limits the pager to those
			// three.
			MarathonFragment fragment = null;
			switch (position) {
				case 0: // Info
					fragment = CharityInfoFragment.newInstance(mCharityKey);
					break;
				case 1: // Marathon
					// Index 0 picks the first result list in the race's set.
					fragment = CharityResultListFragment.newInstance(mCharityKey, RACE_ID_MARATHON, 0);
					break;
				case 2: // 10k
					fragment = CharityResultListFragment.newInstance(mCharityKey, RACE_ID_10K, 0);
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the number of cases in getItem and getPageTitle.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			String title = null;
			switch (position) {
				case 0:
					// toUpperCase with no argument uses the default locale.
					title = "Info".toUpperCase();
					break;
				case 1:
					title = RACE_NAME_MARATHON.toUpperCase();
					break;
				case 2:
					title = RACE_NAME_10K.toUpperCase();
					break;
			}
			return title;
		}
	}



}
