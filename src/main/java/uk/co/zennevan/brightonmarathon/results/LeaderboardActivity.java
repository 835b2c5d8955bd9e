/*
 * Shows the current leaderboard for one race as tabs, one page per leaderboard result list. The
 * adapter starts with a placeholder set of two tabs, Men and Women, so the screen has pages before
 * any data arrives. Once the race-data service connects, the activity registers for a local
 * leaderboard-updated broadcast and fetches with a progress dialog. Each later broadcast refetches
 * silently, with no dialog and no error screen. A successful fetch swaps the adapter's set and
 * rebinds the tabs.
 */
package uk.co.zennevan.brightonmarathon.results;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.example.android.common.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.results.Gender;
import net.fenrozo.racedata.results.LeaderboardResultList;
import net.fenrozo.racedata.results.LeaderboardResultListSet;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.results.leaderboard.LeaderboardResultListFragment;
import net.fenrozo.ui.results.list.ResultListDelegate;

import org.apache.commons.lang3.tuple.ImmutablePair;

import uk.co.zennevan.brightonmarathon.R;

public class LeaderboardActivity extends MarathonActionBarActivity implements ResultListDelegate {

	public static final String ARG_TITLE = "title";
	public static final String ARG_RACE_ID = "raceId";
	private static final String TAG = "LeaderboardActivity";

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private int mRaceId;

	/**
	 * Packs the race id and title under the same keys that onCreate reads back.
	 */
	public static void launch(Context context, int raceId, String title) {
		Intent intent = new Intent(context, LeaderboardActivity.class);
		intent.putExtra(ARG_RACE_ID, raceId);
		intent.putExtra(ARG_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legacy_leaderboard_activity);

		Bundle extras = getIntent().getExtras();
		mRaceId = extras.getInt(ARG_RACE_ID);
		setTitle(extras.getString(ARG_TITLE));

		Toolbar toolbar = findViewById(R.id.legacy_leaderboard_toolbar);
		if (null != toolbar) {
			setSupportActionBar(toolbar);
		}

		// Create the adapter that will return a fragment for each leaderboard
		// result list.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = findViewById(R.id.legacy_leaderboard_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
		// it's PagerAdapter set.
		SlidingTabLayout mSlidingTabLayout = findViewById(R.id.legacy_leaderboard_tabs);
		mSlidingTabLayout.setViewPager(mViewPager);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reported on every start, so coming back to the screen counts as another view.
		MarathonBaseConfig.fromApplicationManifest(this).analyticsReporter.reportLeaderboardView(this, mRaceId);
	}

	@Override
	protected void onRacedataConnect() {
		super.onRacedataConnect();
		Log.v(TAG, "onRacedataConnect");
		// Registered while connected and unregistered in onRacedataDisconnect, so broadcasts are
		// only handled while a binder is expected.
		LocalBroadcastManager.getInstance(this).registerReceiver(leaderboardUpdatedReceiver, new IntentFilter("BROADCAST_CURRENT_LEADERBOARD_UPDATED"));
		// The first load is not silent: it shows the progress dialog and, on failure, swaps in the
		// error layout.
		loadData(false);
	}

	@Override
	protected void onRacedataDisconnect() {
		super.onRacedataDisconnect();
		Log.v(TAG, "onRacedataDisconnect");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(leaderboardUpdatedReceiver);
	}

	private final BroadcastReceiver leaderboardUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "received broadcast from Leaderboard: " + intent);
			// Refreshes without a dialog, so updates don't block the screen, and a failed refresh
			// leaves the current tabs in place.
			loadData(true);
		}
	};

	private void loadData(final boolean silent) {
		RacedataBinder binder = getRacedataBinder();
		if (binder != null) {
			// The dialog is built on every call, even for silent loads, but it is only shown and
			// dismissed when silent is false.
			final ProgressDialog progressDialog = new ProgressDialog(this, 0);
			progressDialog.setMessage("Please wait");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);

			FetchDelegate<LeaderboardResultListSet> fetchDelegate = new DefaultFetchDelegate<LeaderboardResultListSet>() {
				@Override
				public void beforeLoad() {
					if (!silent) {
						progressDialog.show();
					}
				}

				@Override
				public void afterLoad() {
					if (!silent) {
						// A new dialog is created on every load, so each is dismissed.
						progressDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(LeaderboardResultListSet leaderboardResultListSet) {
					// A null result is ignored, leaving whatever set is currently shown.
					if (leaderboardResultListSet != null) {
						populate(leaderboardResultListSet);
					}
				}

				@Override
				public void onError(Throwable t) {
					// Replaces the whole content view with the error layout; only non-silent loads
					// do this.
					if (!silent) {
						LayoutInflater inflater = getLayoutInflater();
						View view = inflater.inflate(R.layout.error, null);
						setContentView(view);
					}
				}
			};

			// The fetch is keyed only by race id; the delegate's hooks drive the dialog and
			// deliver the result.
			binder.leaderboard().fetchCurrentLeaderboardResults(mRaceId, fetchDelegate);
		}
	}

	private void populate(LeaderboardResultListSet set) {
		if (set != null) {
			// FragmentPagerAdapter keeps fragments it has already created for a position, so this
			// updates tab count and titles while existing pages are reused rather than rebuilt.
			mSectionsPagerAdapter.set = set;
			mSectionsPagerAdapter.notifyDataSetChanged();
			SlidingTabLayout legacyLeaderboardTabs = findViewById(R.id.legacy_leaderboard_tabs);
			// Rebinds the tabs so the tab titles reflect the new result lists; they are gone once
			// the error layout has replaced the content.
			if (legacyLeaderboardTabs != null) {
				legacyLeaderboardTabs.setViewPager(mViewPager);
			}
		}
	}

	@Override
	public void onRunnerSelected(RunnerKey key) {
		// Part of ResultListDelegate: the runner key goes to the app config's content helper,
		// which launches the runner detail screen.
		MarathonBaseConfig.fromApplicationManifest(this).contentHelper.launchRunnerDetailActivity(this, key);
	}

	/**
	 * Placeholder shown before the first fetch: two tabs whose lists report "Please wait" as their
	 * empty-list text, one for each gender.
	 */
	public static LeaderboardResultListSet getBlankLeaderboardResultListSet() {
		LeaderboardResultListSet leaderboardResultListSet = new LeaderboardResultListSet();
		leaderboardResultListSet.resultLists = new ArrayList<LeaderboardResultList>();
		// The order here sets the tab order: index 0 is Men and index 1 is Women, the same index
		// getItem passes to each page's fragment.
		List<ImmutablePair<Gender, String>> xs = Arrays.asList(
				new ImmutablePair<>(Gender.MALE, "Men"),
				new ImmutablePair<>(Gender.FEMALE, "Women")
		);
		for (ImmutablePair<Gender, String> entry : xs) {
			LeaderboardResultList leaderboardResultList = new LeaderboardResultList();
			leaderboardResultList.gender = entry.left;
			leaderboardResultList.title = entry.right;
			leaderboardResultList.noResultsText = "Please wait";
			leaderboardResultListSet.resultLists.add(leaderboardResultList);
		}
		return leaderboardResultListSet;
	}

	/**
	 * Counts and titles come from set; its initializer installs the placeholder, so the pager has
	 * two pages from the start. getItem needs only the race id and position.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		LeaderboardResultListSet set;

		{
			set = getBlankLeaderboardResultListSet();
		}

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return LeaderboardResultListFragment.newInstance(mRaceId, i);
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
