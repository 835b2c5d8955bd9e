/*
 * Shows one race's club results as a tab. It fetches the ClubDetail for the key in its arguments
 * and picks the result list set matching the race id, then the list at the given index. It passes
 * that list, or null, to ResultListFragment.populate. Only onSuccess is overridden, so load and
 * error handling stay with DefaultFetchDelegate.
 */
package uk.co.zennevan.brightonmarathon.results;

import android.os.Bundle;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.groups.ClubDetail;
import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.racedata.groups.GroupResultList;
import net.fenrozo.racedata.groups.GroupResultListSet;

/**
 * A results list fragment showing one of the club's tabs.
 *
 */
public class ClubResultListFragment extends ResultListFragment {

	private static final String TAG = "ClubResultListFragment";
	private static final String ARG_CLUB_KEY = "clubKey";
	private static final String ARG_RACE_ID = "raceId";
	private static final String ARG_RESULT_LIST_INDEX = "resultListIndex";

	/**
	 * Unlike the charity version this factory is public, so callers outside this package can build
	 * club tabs.
	 */
	public static ClubResultListFragment newInstance(ClubKey clubKey,
			int raceId, int resultListIndex) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_CLUB_KEY, clubKey);
		args.putInt(ARG_RACE_ID, raceId);
		args.putInt(ARG_RESULT_LIST_INDEX, resultListIndex);
		ClubResultListFragment fragment = new ClubResultListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onRacedataConnect() {
		Bundle args = getArguments();
		ClubKey clubKey = args.getParcelable(ARG_CLUB_KEY);
		int raceId = args.getInt(ARG_RACE_ID);
		int resultListIndex = args.getInt(ARG_RESULT_LIST_INDEX);
		populate(clubKey, raceId, resultListIndex);
	}

	@Override
	protected void onRacedataDisconnect() {

	}

	private void populate(ClubKey clubKey, final int raceId, final int resultListIndex) {
		RacedataBinder binder = getRacedataBinder();
		if (binder != null) {
			binder.groups().fetchClubDetail(clubKey, new DefaultFetchDelegate<ClubDetail>() {
				public void onSuccess(ClubDetail club) {
					GroupResultListSet resultListSet = null;
					// No break: if several sets share the race id, the last one wins; none leaves
					// the set null.
					for (GroupResultListSet set : club.resultListSets) {
						if (set.raceId == raceId) {
							resultListSet = set;
						}
					}
					GroupResultList resultList = null;
					// The size check turns an out-of-range index into null instead of an
					// exception.
					if (resultListSet != null
							&& resultListSet.resultLists.size() > resultListIndex) {
						resultList = resultListSet.resultLists.get(resultListIndex);
					}
					// A null list reaches the superclass whenever no set or list matched.
					ClubResultListFragment.super.populate(resultList);
				}

			});
		}
	}

}
