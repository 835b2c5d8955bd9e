/*
 * Exposes pacer lists taken from live data, and relays each live-data update broadcast as a
 * pacers-updated broadcast. start registers the relay with the local broadcast manager and stop
 * removes it. fetchPacers does not depend on either call: it fetches live data and, through the
 * adapter, turns it into the pacer list passed to the caller's delegate.
 */
package net.fenrozo.racedata.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.FetchDelegateAdapter;
import net.fenrozo.racedata.live.Live;
import net.fenrozo.racedata.live.LiveData;

public final class Pacers {
	public static final String BROADCAST_PACERS_UPDATED = "BROADCAST_PACERS_UPDATED";
	
	private final Context context;
	private final Live live;

	/**
	 * The relayed intent carries no extras, so listeners must call fetchPacers to get the new
	 * list.
	 */
	private final BroadcastReceiver onLiveDataUpdated = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(BROADCAST_PACERS_UPDATED);
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		}
	};

	
	public Pacers(Context context, Live live) {
		this.context = context;
		this.live = live;
	}
	

	public void start() {
		LocalBroadcastManager.getInstance(context).registerReceiver(onLiveDataUpdated, new IntentFilter("BROADCAST_LIVE_DATA_UPDATED"));
	}
	

	public void stop() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(onLiveDataUpdated);
	}
	
	
	public void fetchPacers(FetchDelegate<List<Pacer>> delegate) {
		live.fetchLiveData(new FetchDelegateAdapter<List<Pacer>, LiveData>(delegate) {
			@Override
			protected List<Pacer> convert(LiveData data) {
				return data.getPacers();
			}
		});
	}
}
