/*
 * Shows one result list from the current leaderboard of a race, picked by its index within the
 * leaderboard's set of lists. The race id and list index travel in the fragment arguments and are
 * read back in onCreate. While the racedata service is connected, a local broadcast receiver
 * listens for leaderboard updates. Each update, and the connect itself, starts a fresh fetch, and
 * the chosen list goes to the inherited setResultList.
 */
package net.fenrozo.ui.results.leaderboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.results.Leaderboard;
import net.fenrozo.racedata.results.LeaderboardResultListSet;
import net.fenrozo.ui.results.list.FullResultListFragment;

public class LeaderboardResultListFragment extends FullResultListFragment {

    /**
     * Argument keys written by newInstance and read by onCreate, so both must use the same
     * strings.
     */
    private static final String ARG_RACE_ID = "raceId";
    private static final String ARG_RESULT_LIST_INDEX = "resultListIndex";

    private int mRaceId;
    private int mResultListIndex;

    public static LeaderboardResultListFragment newInstance(int raceId, int resultListIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_RACE_ID, raceId);
        args.putInt(ARG_RESULT_LIST_INDEX, resultListIndex);
        LeaderboardResultListFragment fragment = new LeaderboardResultListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Fragment arguments are kept by the framework across recreation, so the ids are read from
        // them here rather than from saved state.
        mRaceId = args.getInt(ARG_RACE_ID);
        mResultListIndex = args.getInt(ARG_RESULT_LIST_INDEX);
    }

    @Override
    protected void onRacedataConnect() {
        super.onRacedataConnect();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onLeaderboardUpdated,
                new IntentFilter(Leaderboard.BROADCAST_CURRENT_LEADERBOARD_UPDATED));
        // Fetch once right away, since the broadcast only announces later changes.
        refresh();
    }

    @Override
    protected void onRacedataDisconnect() {
        super.onRacedataDisconnect();
        // Pairs with the registration in onRacedataConnect, so no update triggers a fetch after
        // disconnect.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onLeaderboardUpdated);
    }

    /**
     * Re-fetches the whole leaderboard on each update broadcast, while the fragment is connected.
     */
    private final BroadcastReceiver onLeaderboardUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    private void refresh() {
        // The binder is null while not connected, and then a refresh does nothing.
        final RacedataBinder binder = getRacedataBinder();
        if (binder != null) {
            final FetchDelegate<LeaderboardResultListSet> delegate = new DefaultFetchDelegate<LeaderboardResultListSet>() {
                @Override
                public void onSuccess(LeaderboardResultListSet set) {
                    // The set may hold fewer lists than the index, and then nothing changes. For
                    // example, index 2 against a set of 2 lists is skipped and the current list
                    // stays shown.
                    if (set != null && set.resultLists != null && set.resultLists.size() > mResultListIndex) {
                        setResultList(set.resultLists.get(mResultListIndex));
                    }
                }
            };
            binder.leaderboard().fetchCurrentLeaderboardResults(mRaceId, delegate);
        }
    }

}
