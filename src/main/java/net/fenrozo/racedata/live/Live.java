/*
 * Keeps the cached live data for the configured user current and announces changes. start
 * subscribes the resource with the Updater and listens for its local resource-updated broadcasts;
 * matching ones are rebroadcast as BROADCAST_LIVE_DATA_UPDATED with no extras, and stop undoes
 * both steps in reverse order. fetchLiveData hands over cached data, expired or not, then requests
 * a normal fetch.
 */
package net.fenrozo.racedata.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.update.FetchBehaviour;
import net.fenrozo.racedata.update.Updater;

public class Live {
  private static final String TAG = "Live";

  public static final String BROADCAST_LIVE_DATA_UPDATED = "BROADCAST_LIVE_DATA_UPDATED";

  private final Context context;
  private final Updater updater;
  private final LiveDataResource liveDataResource;

  /**
   * Receives the Updater's broadcasts, which carry the updated resource in the "RESOURCE" extra.
   */
  private final BroadcastReceiver updateServiceBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, Intent intent) {
      Parcelable resource = intent.getParcelableExtra("RESOURCE");

      // The check uses ==, so only a broadcast carrying this very LiveDataResource instance, not
      // an equal copy, triggers the rebroadcast.
      if(resource == liveDataResource) {
        Intent i = new Intent(BROADCAST_LIVE_DATA_UPDATED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
      }
    }
  };

  public Live(Context context, Updater updater, RacedataConfig config) {
    this.context = context;
    this.updater = updater;
    // The resource is fixed for this object's lifetime, so subscribe, unsubscribe, fetch and the
    // receiver's identity check all use the same instance.
    liveDataResource = new LiveDataResource(config.userId);
  }

  public void start() {
    updater.subscribeToResource(liveDataResource);
    LocalBroadcastManager.getInstance(context).registerReceiver(
      updateServiceBroadcastReceiver,
      new IntentFilter("UPDATER_BROADCAST_RESOURCE_UPDATED")
    );
  }

  /**
   * Unregisters the receiver before unsubscribing, the reverse of the order in start.
   */
  public void stop() {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(updateServiceBroadcastReceiver);
    updater.unsubscribeFromResource(liveDataResource);
  }

  public void fetchLiveData(final FetchDelegate<LiveData> delegate) {
    // Deliver cached data to the delegate, even if it has expired.
    updater.fetchResource(liveDataResource, FetchBehaviour.ALLOW_EXPIRED, delegate);
    // Ask updater to refresh the data for next time.
    updater.fetchResource(liveDataResource, FetchBehaviour.NORMAL, null);
  }
}
