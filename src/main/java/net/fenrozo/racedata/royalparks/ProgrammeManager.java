/*
 * Ties one updater resource, RESOURCE, to a programme-updated broadcast. start subscribes to the
 * resource and registers a local receiver for the updater's resource-updated broadcast, and stop
 * undoes both in reverse order. Between those calls, each modified update of RESOURCE is re-sent
 * as BROADCAST_PROGRAMME_UPDATED. fetchProgramme passes results to the caller's delegate.
 */
package net.fenrozo.racedata.royalparks;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.Resource;
import net.fenrozo.racedata.SimpleResource;
import net.fenrozo.racedata.update.FetchBehaviour;
import net.fenrozo.racedata.update.Updater;

public class ProgrammeManager {

	private static final String TAG = "ProgrammeManager";

	/**
	 * Broadcast if the programme is updated.
	 */
	public static final String BROADCAST_PROGRAMME_UPDATED = "BROADCAST_PROGRAMME_UPDATED";

	/**
	 * One static instance is shared by every manager and by the receiver's check, which compares
	 * by reference.
	 */
	public static final Resource<Data> RESOURCE = new SimpleResource<>("/royalparks");

	private final Service service;
	private final Updater updater;

	public ProgrammeManager(Service service, Updater updater) {
		this.service = service;
		this.updater = updater;
	}

	public void start() {
		updater.subscribeToResource(RESOURCE);
		LocalBroadcastManager.getInstance(service).registerReceiver(updateServiceBroadcastReceiver, new IntentFilter("UPDATER_BROADCAST_RESOURCE_UPDATED"));
	}

	public void stop() {
		LocalBroadcastManager.getInstance(service).unregisterReceiver(updateServiceBroadcastReceiver);
		updater.unsubscribeFromResource(RESOURCE);
	}

	/**
	 * The first request may hand the caller a cached copy even if it has expired. The second uses
	 * normal fetch behaviour with no delegate, so its result is not passed to the caller directly.
	 */
	public void fetchProgramme(final FetchDelegate<Data> delegate) {
		updater.fetchResource(RESOURCE, FetchBehaviour.ALLOW_EXPIRED, delegate);
		updater.fetchResource(RESOURCE, FetchBehaviour.NORMAL, null);
	}

	private final BroadcastReceiver updateServiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Parcelable resource = intent.getParcelableExtra("RESOURCE");
			boolean modified = intent.getBooleanExtra("MODIFIED", true);
			// The resource extra is compared by identity with RESOURCE, so only that same object
			// matches, and a missing MODIFIED extra counts as modified.
			if (resource == RESOURCE && modified) {
				Intent i = new Intent(BROADCAST_PROGRAMME_UPDATED);
				LocalBroadcastManager.getInstance(context).sendBroadcast(i);
			}
		}
	};

}
