/*
 * Gives callers access to club and charity detail through the Updater, and relays its updates as
 * group-specific local broadcasts. Fetch and subscription calls go straight to the updater with no
 * state held here. Between start and stop, the receiver listens for the updater's resource-updated
 * broadcast and rebroadcasts it under the club or charity action, carrying the key as an extra.
 */
package net.fenrozo.racedata.groups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.base.BaseManager;
import net.fenrozo.racedata.update.FetchBehaviour;
import net.fenrozo.racedata.update.Updater;

public class Groups {
	public static final String BROADCAST_CLUB_UPDATED = "BROADCAST_CLUB_UPDATED";
	public static final String BROADCAST_CLUB_KEY = "BROADCAST_CLUB_KEY";
	public static final String BROADCAST_CHARITY_UPDATED = "BROADCAST_CHARITY_UPDATED";
	public static final String BROADCAST_CHARITY_KEY = "BROADCAST_CHARITY_KEY";

	private static final String TAG = "Groups";

	private final Context context;
	private final Updater updater;
	private final BaseManager baseManager;
	private final BroadcastReceiver updateServiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Parcelable resource = intent.getParcelableExtra("RESOURCE");
			// A missing MODIFIED extra counts as modified, so the update is relayed.
			boolean modified = intent.getBooleanExtra("MODIFIED", true);

			if (modified) {
				// Only charity and club keys are relayed; any other resource type is dropped here.
				if (resource instanceof CharityKey) {
					Intent i = new Intent(BROADCAST_CHARITY_UPDATED);
					// The key goes under the charity extra name, so listeners read it back with
					// BROADCAST_CHARITY_KEY.
					i.putExtra(BROADCAST_CHARITY_KEY, resource);
					LocalBroadcastManager.getInstance(context).sendBroadcast(i);
				} else if (resource instanceof ClubKey && modified) {
					Intent i = new Intent(BROADCAST_CLUB_UPDATED);
					i.putExtra(BROADCAST_CLUB_KEY, resource);
					LocalBroadcastManager.getInstance(context).sendBroadcast(i);
				}
			}
		}
	};

	public Groups(Context context, Updater updater, BaseManager baseManager) {
		this.context = context;
		this.updater = updater;
		this.baseManager = baseManager;
	}

	public void start() {
		// Updates are relayed only while this registration is in place, until stop removes it.
		LocalBroadcastManager.getInstance(this.context).registerReceiver(this.updateServiceBroadcastReceiver, new IntentFilter("UPDATER_BROADCAST_RESOURCE_UPDATED"));
	}

	public void stop() {
		LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.updateServiceBroadcastReceiver);
	}

	public void fetchCharityDetail(CharityKey key, FetchDelegate<CharityDetail> delegate) {
		// Any delegate callback comes from the updater, not from this class.
		this.updater.fetchResource(key, FetchBehaviour.NORMAL, delegate);
	}

	public void subscribeToCharityDetail(CharityKey key) {
		this.updater.subscribeToResource(key);
	}

	public void unsubscribeFromCharityDetail(CharityKey key) {
		this.updater.unsubscribeFromResource(key);
	}

	public void fetchClubDetail(ClubKey key, FetchDelegate<ClubDetail> delegate) {
		this.updater.fetchResource(key, FetchBehaviour.NORMAL, delegate);
	}

	public void subscribeToClubDetail(ClubKey key) {
		this.updater.subscribeToResource(key);
	}

	public void unsubscribeFromGroupResults(ClubKey key) {
		this.updater.unsubscribeFromResource(key);
	}

}
