/*
 * Shows one race's charity results as a tab. When the racedata binder connects, it reads the
 * charity key, race id and list index from its arguments and fetches the CharityDetail. From that
 * detail it picks the result list set whose race id matches, then the list at the given index. It
 * passes that list, or null when nothing matches, to ResultListFragment.populate. Disconnect does
 * nothing.
 */
package uk.co.zennevan.brightonmarathon.results;

import android.os.Bundle;
import android.util.Log;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.groups.CharityDetail;
import net.fenrozo.racedata.groups.CharityKey;
import net.fenrozo.racedata.groups.GroupResultList;
import net.fenrozo.racedata.groups.GroupResultListSet;

/**
 * A results list fragment showing one of the charity's tabs.
 *
 */
public class CharityResultListFragment extends ResultListFragment {

	private static final String TAG = "CharityResultListFragment";
	private static final String ARG_CHARITY_KEY = "charityKey";
	private static final String ARG_RACE_ID = "raceId";
	private static final String ARG_RESULT_LIST_INDEX = "resultListIndex";

	/**
	 * resultListIndex selects among the lists inside the race's set; CharityActivity always passes
	 * 0.
	 */
	static CharityResultListFragment newInstance(CharityKey charityKey,
			int raceId, int resultListIndex) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_CHARITY_KEY, charityKey);
		args.putInt(ARG_RACE_ID, raceId);
		args.putInt(ARG_RESULT_LIST_INDEX, resultListIndex);
		CharityResultListFragment fragment = new CharityResultListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onRacedataConnect() {
		Bundle args = getArguments();
		CharityKey charityKey = args.getParcelable(ARG_CHARITY_KEY);
		int raceId = args.getInt(ARG_RACE_ID);
		int resultListIndex = args.getInt(ARG_RESULT_LIST_INDEX);
		populate(charityKey, raceId, resultListIndex);
	}

	@Override
	protected void onRacedataDisconnect() {

	}

	private void populate(CharityKey charityKey, final int raceId, final int resultListIndex) {
		RacedataBinder binder = getRacedataBinder();
		if (binder != null) {
			binder.groups().fetchCharityDetail(charityKey, new DefaultFetchDelegate<CharityDetail>() {
				public void beforeLoad() {
				}

				public void afterLoad() {
				}

				public void onSuccess(CharityDetail charity) {
					GroupResultListSet resultListSet = null;
					// The loop does not stop at a match, so when several sets share the race id
					// the last one is used; with no match the set stays null.
					for (GroupResultListSet set : charity.resultListSets) {
						if (set.raceId == raceId) {
							resultListSet = set;
						}
					}
					GroupResultList resultList = null;
					// An index past the end gives null rather than an exception: with one list,
					// index 1 yields null.
					if (resultListSet != null
							&& resultListSet.resultLists.size() > resultListIndex) {
						resultList = resultListSet.resultLists.get(resultListIndex);
					}
					Log.d(TAG, "we have a result list! " + resultList);
					Log.d(TAG, "the result list has " + (resultList != null ? resultList.rows.size() : 0) + " rows");
					// The superclass receives null when no set or list matched; its handling of
					// null decides what the tab shows.
					CharityResultListFragment.super.populate(resultList);
				}

				// A failed fetch is only logged and the tab keeps whatever it showed.
				public void onError(Throwable t) {
					Log.e(TAG, "failed to get charity detail", t);
				}
			});
		}
	}

}
