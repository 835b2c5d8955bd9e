/*
 * Supplies a shuffled, size-capped list of celebrities the user does not already follow, and
 * re-sends a celebrities-updated event whenever the programme changes or a friend is added or
 * removed. fetchCelebrities chains two asynchronous fetches: first the programme from
 * ProgrammeManager, then the friend list from Friends, which filters the programme's celebrities.
 * start registers the three receivers and stop unregisters them, so the events are only forwarded
 * between those calls.
 */
package net.fenrozo.racedata.royalparks.celebrities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.friends.Friends;
import net.fenrozo.racedata.royalparks.Data;
import net.fenrozo.racedata.royalparks.ProgrammeManager;
import net.fenrozo.racedata.runners.Runner;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class CelebrityManager {

	/**
	 * Broadcast if the celebrities are updated.
	 */
	public static final String BROADCAST_CELEBRITIES_UPDATED = "BROADCAST_CELEBRITIES_UPDATED";

	private final Context context;

	private final ProgrammeManager programmeManager;
	private final Friends friends;

	public CelebrityManager(Context context, ProgrammeManager programmeManager, Friends friends) {
		this.context = context;
		this.programmeManager = programmeManager;
		this.friends = friends;
	}

	public void start() {
		LocalBroadcastManager.getInstance(context).registerReceiver(onBaseDataUpdated, new IntentFilter(ProgrammeManager.BROADCAST_PROGRAMME_UPDATED));
		LocalBroadcastManager.getInstance(context).registerReceiver(onFriendAdded, new IntentFilter("BROADCAST_FRIEND_ADDED"));
		LocalBroadcastManager.getInstance(context).registerReceiver(onFriendRemoved, new IntentFilter("BROADCAST_FRIEND_REMOVED"));
	}

	public void stop() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(onBaseDataUpdated);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(onFriendAdded);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(onFriendRemoved);
	}

	/**
	 * maximumQty caps the delivered list and must not be negative, since subList(0, negative)
	 * throws, while zero gives an empty list. With a null delegate the fetches still run but
	 * nothing is reported.
	 */
	public void fetchCelebrities(final FetchDelegate<List<Celebrity>> delegate, final int maximumQty) {

		final FetchDelegate<Data> fetchProgrammeDelegate = new DefaultFetchDelegate<Data>() {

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
			public void onSuccess(final Data data) {

				// The celebrities are copied into a fresh list so the shuffle and filter leave the
				// programme's own list unchanged, and a null list gives no celebrities.
				final List<Celebrity> celebrities = new ArrayList<>();
				if (data.celebrities != null) {
					celebrities.addAll(data.celebrities);
				}
				// Shuffling before the cap means each call can return a different subset, e.g. 10
				// celebrities with a cap of 3 yields 3 random ones.
				Collections.shuffle(celebrities);

				friends.fetchFriends(new DefaultFetchDelegate<List<Runner>>() {

					@Override
					public void onSuccess(final List<Runner> runners) {

						// Leave out celebrities the user already follows as friends
						CollectionUtils.filter(celebrities, new Predicate<Celebrity>() {
							@Override
							public boolean evaluate(Celebrity c) {

								boolean found = false;
								for (Runner r: runners) {
									if (c.key != null && c.key.equals(r.getKey())) {
										found = true;
									}
								}
								return !found;
							}
						});

						if (delegate != null) {
							Log.w("***", "celebrities are: " + celebrities);
							// subList is a view backed by the filtered list. For example, 7
							// remaining with a cap of 5 gives the first 5.
							delegate.onSuccess(celebrities.subList(0, Math.min(celebrities.size(), maximumQty)));
						}
					}

					@Override
					public void onError(Throwable t) {
						if (delegate != null) {
							delegate.onSuccess(celebrities.subList(0, Math.min(celebrities.size(), maximumQty)));
						}
					}
				});
			}

			@Override
			public void onError(Throwable t) {
				if (delegate != null) {
					delegate.onError(t);
				}
			}
		};

		programmeManager.fetchProgramme(fetchProgrammeDelegate);
	}

	/**
	 * Each of the three receivers only sends BROADCAST_CELEBRITIES_UPDATED with no extras, because
	 * any of these events can change which celebrities the fetch returns.
	 */
	private final BroadcastReceiver onBaseDataUpdated = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(BROADCAST_CELEBRITIES_UPDATED);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}
	};

	private final BroadcastReceiver onFriendAdded = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(BROADCAST_CELEBRITIES_UPDATED);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}
	};

	private final BroadcastReceiver onFriendRemoved = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(BROADCAST_CELEBRITIES_UPDATED);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}
	};

}
