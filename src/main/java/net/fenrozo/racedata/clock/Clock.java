/*
 * Works out the race clock shown to the user from the latest live data. start fetches once and
 * then fetches again each time a local BROADCAST_LIVE_DATA_UPDATED broadcast arrives, until stop
 * unregisters the receiver. Each successful fetch replaces the stored ClockData, and value
 * compares it with the device's current time on every call.
 */
package net.fenrozo.racedata.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.live.Live;
import net.fenrozo.racedata.live.LiveData;

public class Clock {

    private final Context context;
    private final Live live;
    private ClockData data;

    public Clock(Context context, Live live) {
        this.context = context;
        this.live = live;
    }

    public void start() {
        refresh();

        LocalBroadcastManager.getInstance(context).registerReceiver(
                liveBroadcastReceiver,
                new IntentFilter("BROADCAST_LIVE_DATA_UPDATED"));
    }

    public void stop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(liveBroadcastReceiver);
    }

    /**
     * Stays registered between start and stop; every broadcast triggers a full refetch, and the
     * intent's contents are never read.
     */
    private final BroadcastReceiver liveBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * The delegate overrides only onSuccess, so only a successful fetch changes data; before the
     * first success data stays null.
     */
    private void refresh() {
        FetchDelegate<LiveData> delegate = new DefaultFetchDelegate<LiveData>() {
            @Override
            public void onSuccess(LiveData data) {
                Clock.this.data = data.getClockData();
            }
        };
        live.fetchLiveData(delegate);
    }

    /**
     * Returns INVALID when no data has arrived, when the state is neither COUNTDOWN nor ELAPSED,
     * or when the computed seconds are zero or negative, so a finished countdown reads INVALID
     * until new data changes the state.
     */
    public ClockValue value() {
        if (data != null && data.state == ClockState.COUNTDOWN) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            // clientOffset corrects for a device clock that runs ahead of the server: with
            // referenceDate 1000, device time 910 and clientOffset 10, the result is 100 seconds
            // to go.
            int secondsToGo = data.referenceDate - currentTime;
            secondsToGo += data.clientOffset;
            secondsToGo += data.dstOffset;
            // For example, 90061 seconds gives 1 day 01:01:01, and 59 seconds gives 0 days 00:00:59.
            if (secondsToGo > 0) {
                int seconds = secondsToGo % 60;
                int minutes = (secondsToGo % 3600) / 60;
                int hours = (secondsToGo % 86400) / 3600;
                int days = secondsToGo / 86400;
                return ClockValue.createCountdown(days, hours, minutes, seconds);
            }
        } else if (data != null && data.state == ClockState.ELAPSED) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            int secondsElapsed = currentTime - data.referenceDate;
            secondsElapsed -= data.clientOffset;
            if (secondsElapsed > 0) {
                int seconds = secondsElapsed % 60;
                int minutes = (secondsElapsed % 3600) / 60;
                // Hours are not wrapped at 24 and no days are produced, so 90000 elapsed seconds
                // read 25:00:00.
                int hours = secondsElapsed / 3600;
                return ClockValue.createElapsed(hours, minutes, seconds);
            }
        }
        return ClockValue.createInvalid();
    }
}
