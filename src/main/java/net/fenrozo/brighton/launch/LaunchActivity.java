/*
 * Drives the home screen: a welcome line taken from the CMS base data, a race clock showing either
 * a countdown or an elapsed hh:mm:ss counter, buttons that open the news, runners, course map and
 * info screens, and an image slideshow. While the activity is resumed, a Handler reruns
 * timerCallback every second. Once the race-data binder connects, a local broadcast receiver is
 * registered and refresh runs. Each later data-updated broadcast runs refresh again until the
 * binder disconnects.
 */
package net.fenrozo.brighton.launch;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Locale;

import net.fenrozo.brighton.friends.BrightonFriendsActivity;
import net.fenrozo.brighton.map.BrightonMapActivity;
import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.base.CmsBaseData;
import net.fenrozo.racedata.clock.ClockState;
import net.fenrozo.racedata.cms.ContentItem;
import net.fenrozo.racedata.info.InfoItem;
import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.info.InfoItemActivity;

import uk.co.zennevan.brightonmarathon.NewsActivity;
import uk.co.zennevan.brightonmarathon.R;

public class LaunchActivity extends MarathonActionBarActivity {

    private static final String TAG = "Launch";

    TextView welcomeMessage;

    TextView countdownDays;
    TextView countdownHours;
    TextView countdownMins;
    TextView countdownSecs;

    LinearLayout countdown;
    LinearLayout countup;
    TextView countupCount;

    /**
     * Created on the thread that builds the activity, which is the main thread, so the timer ticks
     * run where views may be changed.
     */
    private final Handler handler = new Handler();
    /**
     * Each run updates the clock and then reposts itself 1000 ms later, so the loop keeps going
     * until removeCallbacks is called.
     */
    private final Runnable handlerCallback = new Runnable() {
        @Override
        public void run() {
            timerCallback();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * A broadcast only triggers refresh. The receiver gets broadcasts only while registered,
     * between onRacedataConnect and onRacedataDisconnect.
     */
    private final BroadcastReceiver baseServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "received broadcast from BaseService: " + intent);
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launch_activity);

        countdown = (LinearLayout) findViewById(R.id.launch_countdown);
        countdownDays = (TextView) findViewById(R.id.launch_countdown_days);
        countdownHours = (TextView) findViewById(R.id.launch_countdown_hours);
        countdownMins = (TextView) findViewById(R.id.launch_countdown_minutes);
        countdownSecs = (TextView) findViewById(R.id.launch_countdown_seconds);

        welcomeMessage = (TextView) findViewById(R.id.launch_welcome_message);

        countup = (LinearLayout) findViewById(R.id.launch_countup);
        countupCount = (TextView) findViewById(R.id.launch_countup_count);

        final LinearLayout newsButton = (LinearLayout) findViewById(R.id.launch_button_news);
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchActivity.this, NewsActivity.class);
                startActivity(intent);
            }
        });

        final LinearLayout runnersButton = (LinearLayout) findViewById(R.id.launch_button_runners);
        runnersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchActivity.this, BrightonFriendsActivity.class);
                startActivity(intent);
            }
        });

        final LinearLayout courseButton = (LinearLayout) findViewById(R.id.launch_button_course);
        // The course button is hidden unless Play Services reports SUCCESS; its listener is still
        // set, but a GONE view cannot be tapped.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            courseButton.setVisibility(View.GONE);
        }
        courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchActivity.this, BrightonMapActivity.class);
                startActivity(intent);
            }
        });

        final LinearLayout infoButton = (LinearLayout) findViewById(R.id.launch_button_info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the CMS item with key "info" on each tap and opens it only when it is an
                // InfoItem. Any other type, an error or not-found leaves the screen as it is,
                // because DefaultFetchDelegate's other callbacks do nothing.
                getRacedataBinder().base().fetchContentItemWithKey("info", new DefaultFetchDelegate<ContentItem>() {
                    @Override
                    public void onSuccess(ContentItem contentItem) {
                        if (contentItem instanceof InfoItem) {
                            InfoItemActivity.launchActivity(LaunchActivity.this, (InfoItem) contentItem, "info");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // post rather than postDelayed, so the clock is drawn at once instead of a second after
        // resuming.
        this.handler.post(handlerCallback);
    }

    @Override
    protected void onPause() {
        // Stops the ticking while the activity is not in front; onResume starts it again.
        this.handler.removeCallbacks(handlerCallback);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        this.handler.removeCallbacks(handlerCallback);

        super.onDestroy();
    }

    @Override
    protected void onRacedataConnect() {
        super.onRacedataConnect();

        Log.v(TAG, "onRacedataConnect");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process arrive; the matching unregister is in onRacedataDisconnect.
        LocalBroadcastManager.getInstance(this).registerReceiver(baseServiceBroadcastReceiver, new IntentFilter("BROADCAST_BRIGHTON_DATA_UPDATED"));

        // Runs once now, so the message is filled in without waiting for the first broadcast.
        refresh();
    }

    @Override
    protected void onRacedataDisconnect() {
        super.onRacedataDisconnect();

        Log.v(TAG, "onRacedataDisconnect");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(baseServiceBroadcastReceiver);
    }

    /**
     * Does nothing while no binder is connected. Otherwise it asks for the CMS base data and, on
     * success, shows its home-screen date text. A null data object or null text leaves the
     * previous message in place, and the default delegate ignores errors.
     */
    private void refresh() {
        final RacedataBinder binder = getRacedataBinder();
        if (binder != null) {
            FetchDelegate<CmsBaseData> delegate = new DefaultFetchDelegate<CmsBaseData>() {
                @Override
                public void onSuccess(CmsBaseData data) {
                    if(data != null) {
                        String message = data.brightonData.homeScreenDateText;
                        if (message != null) {
                            welcomeMessage.setText(message);
                        }
                    }
                }
            };
            binder.base().fetchCmsBaseData(delegate);
        }
    }

    /**
     * Redraws the clock from the binder's current clock value and does nothing if the binder or
     * clock is missing. COUNTDOWN shows four two-digit fields, e.g. 3 days 4 h 5 min 6 s gives 03,
     * 04, 05, 06. ELAPSED shows one string, e.g. 1 h 2 min 3 s gives 01:02:03. Any other state
     * hides both panels.
     */
    private void timerCallback() {
        final RacedataBinder binder = getRacedataBinder();
        if (binder != null && binder.clock() != null) {
            if (binder.clock().value().state == ClockState.COUNTDOWN) {
                // %02d pads to at least two digits but never cuts digits off, so 120 days prints
                // as 120. Locale.UK keeps plain ASCII digits whatever the device locale.
                final String days = String.format(Locale.UK, "%02d", binder.clock().value().days);
                final String hours = String.format(Locale.UK, "%02d", binder.clock().value().hours);
                final String minutes = String.format(Locale.UK, "%02d", binder.clock().value().minutes);
                final String seconds = String.format(Locale.UK, "%02d", binder.clock().value().seconds);

                countdownDays.setText(days);
                countdownHours.setText(hours);
                countdownMins.setText(minutes);
                countdownSecs.setText(seconds);

                countdown.setVisibility(View.VISIBLE);
                countup.setVisibility(View.GONE);
            } else if (binder.clock().value().state == ClockState.ELAPSED) {
                final String hours = String.format(Locale.UK, "%02d", binder.clock().value().hours);
                final String minutes = String.format(Locale.UK, "%02d", binder.clock().value().minutes);
                final String seconds = String.format(Locale.UK, "%02d", binder.clock().value().seconds);

                // Days are not part of the elapsed display; only hours, minutes and seconds are
                // shown.
                final String counter = hours + ":" + minutes + ":" + seconds;

                countupCount.setText(counter);

                countdown.setVisibility(View.GONE);
                countup.setVisibility(View.VISIBLE);
            } else {
                countdown.setVisibility(View.GONE);
                countup.setVisibility(View.GONE);
            }
        }
    }

    /*
     * This handles the animated slideshow
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost, because hasFocus is not checked. Each call
        // sets the slideshow resource again and calls start on the resulting drawable.
        ImageView img = (ImageView)findViewById(R.id.launch_slideshow);
        img.setImageResource(R.drawable.launch_slideshow);
        // The cast holds only while launch_slideshow is an animation-list drawable; any other
        // drawable type throws ClassCastException here.
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getDrawable();
        frameAnimation.start();
        // Fades between frames need API 11; on older devices the frames switch without a fade.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            frameAnimation.setEnterFadeDuration(1000);
            frameAnimation.setExitFadeDuration(1000);
        }
    }
}
