/*
 * Turns live-data updates into leaderboard updates and builds leaderboards for the current race or
 * a past event. Between start() and stop() a local receiver listens for
 * "BROADCAST_LIVE_DATA_UPDATED" and sends BROADCAST_CURRENT_LEADERBOARD_UPDATED in its place.
 * Current results take a chain of fetches: live data first, then friends, then the race's set from
 * the live data with friend runners merged in, passed to the caller's delegate. Historic results
 * go to the updater as a LeaderboardResource for the event.
 */
package net.fenrozo.racedata.results;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.friends.Friends;
import net.fenrozo.racedata.live.Live;
import net.fenrozo.racedata.live.LiveData;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.update.FetchBehaviour;
import net.fenrozo.racedata.update.Updater;

public class Leaderboard {
	public static final String BROADCAST_CURRENT_LEADERBOARD_UPDATED = "BROADCAST_CURRENT_LEADERBOARD_UPDATED";
	
	private final Context context;
	private final Live live;
	private final Friends friends;
	private final Updater updater;
	
	public Leaderboard(Context context, Live live, Friends friends, Updater updater) {
		this.context = context;
		this.live = live;
		this.friends = friends;
		this.updater = updater;
	}
	
	/**
	 * Uses the local broadcast manager, so only in-process broadcasts with exactly this action
	 * reach the receiver; call stop() with the same context's manager to remove it.
	 */
	public void start() {
		LocalBroadcastManager.getInstance(context).registerReceiver(onLiveDataUpdated,
				new IntentFilter("BROADCAST_LIVE_DATA_UPDATED"));
	}
	
	public void stop() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(onLiveDataUpdated);
	}
	
	/**
	 * Only the action is relayed; any extras on the incoming intent are not copied onto the new
	 * one.
	 */
	private final BroadcastReceiver onLiveDataUpdated = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When LiveData updated, broadcast that the leaderboard updated too
			Intent i = new Intent(Leaderboard.BROADCAST_CURRENT_LEADERBOARD_UPDATED);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}
	};
	
	/**
	 * The delegate may be null, and every callback checks for it. beforeLoad and afterLoad follow
	 * the live data fetch only, not the friends fetch that runs inside its onSuccess.
	 */
	public void fetchCurrentLeaderboardResults(final int raceId, final FetchDelegate<LeaderboardResultListSet> delegate) {
		FetchDelegate<LiveData> fetchLiveDataDelegate = new DefaultFetchDelegate<LiveData>() {
			@Override
			public void beforeLoad() {
				if (delegate != null) {
					delegate.beforeLoad();
				}
			}
			
			@Override
			public void afterLoad() {
				if (delegate != null) {
					delegate.afterLoad();
				}
			}
			
			@Override
			public void onSuccess(final LiveData liveData) {
				friends.fetchFriends(new DefaultFetchDelegate<List<Runner>>() {
					@Override
					public void onSuccess(List<Runner> runners) {
						Map<Integer, LeaderboardResultListSet> leaderboards = liveData.getLeaderboards();
						// Null if the live data holds no leaderboard for raceId, which is then
						// reported as a null set, as when the friend fetch fails.
						LeaderboardResultListSet basicResults = leaderboards.get(raceId);
						
						// The merge builds a new set from copied lists, so the set held by the
						// live data keeps only its own rows.
						LeaderboardResultListSet fullResults = basicResults != null ? basicResults.copyAndMergeRunners(runners) : null;
						if (delegate != null) {
							delegate.onSuccess(fullResults);
						}
					}
					
					@Override
					public void onError(Throwable t) {
						// If friends can't be fetched, the race's unmerged set, or null, is still
						// reported through onSuccess, so the caller gets results without friends
						// rather than an error.
						Map<Integer, LeaderboardResultListSet> leaderboards = liveData.getLeaderboards();
						LeaderboardResultListSet set = leaderboards.get(raceId);
						if (delegate != null) {
							delegate.onSuccess(set);
						}
					}
				});
			}
			
			@Override
			public void onError(Throwable t) {
				// TODO: Is it best to return null here so we don't override the existing leaderboard data?
				if (delegate != null) {
					delegate.onError(t);
				}
			}
		};
		
		// Nothing reaches the caller's delegate until the live data fetch calls back into
		// fetchLiveDataDelegate.
		live.fetchLiveData(fetchLiveDataDelegate);
	}
	
	public void fetchHistoricLeaderboardResults(int eventId, FetchDelegate<LeaderboardResultListSet> delegate) {
		// LeaderboardResource builds the path from the event id, e.g. event 12 gives
		// "/events/12/old-leaderboard".
		updater.fetchResource(new LeaderboardResource(eventId), FetchBehaviour.NORMAL, delegate);
	}
}
