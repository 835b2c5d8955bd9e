/*
 * Wraps an Updater for runner resources. fetchRunner makes two requests for one key, fetchRunners
 * gathers several runners into one list, and subscribe and unsubscribe pass straight through.
 * Between start and stop, the class listens for the updater's local resource-updated broadcasts.
 * It passes on only those whose resource is a RunnerKey, as BROADCAST_RUNNER_UPDATED carrying the
 * key and the modified flag. Receivers therefore hear only about runners.
 */
package net.fenrozo.racedata.runners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.FetchMultipleDelegate;
import net.fenrozo.racedata.update.FetchBehaviour;
import net.fenrozo.racedata.update.FetchResult;
import net.fenrozo.racedata.update.Updater;

public class Runners
{
    private static final String TAG = Runners.class.getSimpleName();

    public static final String BROADCAST_RUNNER_UPDATED = "BROADCAST_RUNNER_UPDATED";
    public static final String BROADCAST_MODIFIED = "modified";
    public static final String BROADCAST_KEY = "key";

    private final Context context;
    private final Updater updater;

    public Runners(Context context, Updater updater)
    {
        this.context = context;
        this.updater = updater;
    }

    /**
     * The receiver turns the updater's generic resource broadcast into the runner-specific one,
     * under the extra names BROADCAST_KEY and BROADCAST_MODIFIED.
     */
    private final BroadcastReceiver updateServiceBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Parcelable resource = intent.getParcelableExtra("RESOURCE");
            // When the MODIFIED extra is missing, the update counts as modified.
            boolean modified = intent.getBooleanExtra("MODIFIED", true);

            // instanceof also rejects a missing or null RESOURCE extra, so such broadcasts are
            // dropped.
            if(resource instanceof RunnerKey )
            {
                RunnerKey key = (RunnerKey) resource;
                Intent i = new Intent(BROADCAST_RUNNER_UPDATED);
                i.putExtra(BROADCAST_KEY, key);
                i.putExtra(BROADCAST_MODIFIED, modified);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        }
    };

    public void start()
    {
        // No relayed broadcasts are sent before this registration. The action must match the one
        // the updater broadcasts with, and stop should be called to unregister.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateServiceBroadcastReceiver,
                new IntentFilter("UPDATER_BROADCAST_RESOURCE_UPDATED"));
    }

    public void stop()
    {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateServiceBroadcastReceiver);
    }

    /**
     * The delegate gets only the answer to the first request, which accepts expired data. The
     * NORMAL request has no delegate, so newer data has to be picked up from the relayed
     * BROADCAST_RUNNER_UPDATED.
     */
    public void fetchRunner(RunnerKey key, FetchDelegate<Runner> delegate)
    {
        // fetch old runner object
        updater.fetchResource(key, FetchBehaviour.ALLOW_EXPIRED, delegate);

        // fetch latest data
        updater.fetchResource(key, FetchBehaviour.NORMAL, null);
    }

    public void fetchRunners(List<RunnerKey> keys, FetchBehaviour behaviour, final FetchDelegate<List<Runner>> delegate)
    {
        FetchMultipleDelegate multiDelegate = new FetchMultipleDelegate()
        {
            @Override
            public void onComplete(List<FetchResult<?>> fetchResults)
            {
                // Results that are not SUCCESS are dropped without notice, so the list can be
                // shorter than keys and its positions need not match them. onSuccess is the only
                // callback made, even when every fetch failed, in which case the list is empty.
                List<Runner> runners = new ArrayList<>();

                for (FetchResult<?> fetchResult : fetchResults) {
                    if(fetchResult.getType() == FetchResult.Type.SUCCESS) {
                        // The cast assumes that each successful result for a RunnerKey holds a
                        // Runner.
                        runners.add((Runner)fetchResult.getObject());
                    }
                }

                // A null delegate is allowed; the fetches still run, and the collected list is
                // discarded.
                if(delegate != null) {
                    delegate.onSuccess(runners);
                }
            }
        };

        updater.fetchResources(keys, behaviour, multiDelegate);
    }

    public void subscribeToRunner(RunnerKey key) {
        updater.subscribeToResource(key);
    }

    public void unsubscribeFromRunner(RunnerKey key) {
        updater.unsubscribeFromResource(key);
    }

}
