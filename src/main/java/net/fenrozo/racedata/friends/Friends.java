/*
 * Manages the runners the user follows and keeps a server copy in step. userFriendsData holds the
 * user's set and serverFriendsData holds the last state the server returned; both are saved as
 * JSON in shared preferences and reloaded by start. Local adds and removes change the user set,
 * save it and send a local broadcast. updateServer posts the user set through ReportFriendsTask
 * only once a device id and an event id are known and the two copies differ. The server reply
 * replaces the server copy and applies its additions and removals without posting again. start
 * also begins a repeating refresh and tries GCM registration, whose id reaches setRegistrationId.
 */
package net.fenrozo.racedata.friends;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.UrlFactory;
import net.fenrozo.racedata.base.BaseManager;
import net.fenrozo.racedata.base.CmsBaseData;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.runners.Runners;
import net.fenrozo.racedata.update.FetchBehaviour;
import net.fenrozo.racedata.update.Updater;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class Friends {

    private static final String TAG = "Friends";

    // Google project id
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Name of the preferences file that holds both JSON copies, under the user and server keys.
     */
    private static final String PREFS_NAME = "Friends2";

    private static final String PREFS_KEY_USER = "user";
    private static final String PREFS_KEY_SERVER = "server";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String BROADCAST_FRIEND_ADDED = "BROADCAST_FRIEND_ADDED";
    public static final String BROADCAST_FRIEND_REMOVED = "BROADCAST_FRIEND_REMOVED";
    public static final String BROADCAST_KEY = "key";

    private final Context context;
    private final BaseManager baseManager;
    private final Runners runners;
    private final Updater updater;
    private final RacedataConfig config;
    private final UrlFactory urlFactory;
    /**
     * What the user follows now, with the current event id and device id; it is compared with
     * serverFriendsData to decide whether to post.
     */
    private final FriendsData userFriendsData = new FriendsData();
    /**
     * Empty until it is loaded from preferences or filled by a server reply.
     */
    private final FriendsData serverFriendsData = new FriendsData();

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates Friends.
     */
    private final Handler handler = new Handler();
    /**
     * Repeats every UPDATE_REFRESH_INTERVAL (one minute) until stop() removes it; each pass refreshes and pushes
     * any pending change.
     */
    private final Runnable handlerCallback = new Runnable() {
        public void run() {
            refresh();
            updateServer();
            handler.postDelayed(this, RacedataConfig.UPDATE_REFRESH_INTERVAL);
        }
    };

    public Friends(Context context, BaseManager baseManager, Runners runners, Updater updater, RacedataConfig config) {
        this.context = context;
        this.baseManager = baseManager;
        this.runners = runners;
        this.updater = updater;
        this.config = config;
        this.urlFactory = new UrlFactory(config.appId);
    }

    public void start() {
        loadUserFriendsDataFromPrefereces();
        loadServerFriendsDataFromPreferences();
        // Runs the first pass right away; the callback then reschedules itself.
        handler.post(handlerCallback);
        registerForGCMIfNeeded();
    }

    public void stop() {
        // Removes only the pending repeat; fetches or posts already started are not cancelled.
        handler.removeCallbacks(handlerCallback);
    }

    public boolean isFriend(RunnerKey key) {
        return userFriendsData.getRunners().contains(key);
    }

    private Set<RunnerKey> allFriends() {
        return Collections.unmodifiableSet(userFriendsData.getRunners());
    }

    public void addFriend(RunnerKey key) {
        addFriend(key, true);
    }

    public void addFriend(RunnerKey key, boolean triggerServerUpdate) {
        Log.d(TAG, "addFriend: " + key);
        // Adding a key that is already present does nothing: no save, broadcast or post.
        if (!userFriendsData.getRunners().contains(key)) {
            userFriendsData.getRunners().add(key);
            saveUserFriends();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_FRIEND_ADDED).putExtra(BROADCAST_KEY, key));
            // Callers applying server changes pass false, so the server's own reply does not start
            // another post at once.
            if (triggerServerUpdate) {
                updateServer();
            }
        }
    }

    public void removeFriend(RunnerKey key) {
        removeFriend(key, true);
    }

    private void removeFriend(RunnerKey key, boolean triggerServerUpdate) {
        Log.d(TAG, "removeFriend: " + key);
        if (userFriendsData.getRunners().contains(key)) {
            userFriendsData.getRunners().remove(key);
            saveUserFriends();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_FRIEND_REMOVED).putExtra(BROADCAST_KEY, key));
            if (triggerServerUpdate) {
                updateServer();
            }
        }
    }

    public void setRegistrationId(String registrationId) {
        // A nonblank device id is one of the conditions updateServer waits for, so a post may
        // follow right away.
        userFriendsData.setDevice(registrationId);
        updateServer();
    }

    public void fetchFriends(FetchDelegate<List<Runner>> delegate) {
        List<RunnerKey> keys = new ArrayList<>();
        for (RunnerKey key : allFriends()) {
            // Only keys for the event id stored by the last refresh are fetched. Before any
            // refresh the id is 0, so no key matches unless its own event id is 0.
            if (key.eventId == userFriendsData.getEventId()) {
                keys.add(key);
            }
        }

        // Expired cached runner data is allowed here; the refresh that follows updates the event
        // id and refetches each friend.
        runners.fetchRunners(keys, FetchBehaviour.ALLOW_EXPIRED, delegate);
        refresh();
    }


    private void refresh() {
        baseManager.fetchCmsBaseData(new DefaultFetchDelegate<CmsBaseData>() {
            public void onSuccess(CmsBaseData baseData) {
                // Sets only the event id; this change alone can make the user copy differ from the
                // server copy at the next updateServer.
                userFriendsData.setEventId(baseData.eventId);

                // Each friend is fetched again; a 410 reply drops that runner locally without
                // posting, and a later updateServer pass reports the change.
                for (final RunnerKey key : allFriends()) {
                    updater.fetchResource(key, FetchBehaviour.NORMAL, new DefaultFetchDelegate<Runner>() {
                        public void onGone() {
                            Log.w(TAG, "Received a 410 (gone) status code for runner " + key + " - removing it from friends");
                            removeFriend(key, false);
                        }
                    });
                }
            }
        });
    }

    private void loadUserFriendsDataFromPrefereces() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(PREFS_KEY_USER, null);
        if (json != null) {
            // populateFromJson adds to the current runners set, and malformed JSON throws a
            // RuntimeException.
            userFriendsData.populateFromJson(json);
        }
    }

    private void loadServerFriendsDataFromPreferences() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(PREFS_KEY_SERVER, null);
        if (json != null) {
            serverFriendsData.populateFromJson(json);
        }
    }

    private void saveUserFriends() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFS_KEY_USER, userFriendsData.toJson());
        // commit writes synchronously, so the JSON is stored before the broadcast that follows.
        editor.commit();
    }

    private void saveServerFriends() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFS_KEY_SERVER, serverFriendsData.toJson());
        editor.commit();
    }

    private void updateServer() {
        // Three gates: a nonblank device id, a nonzero event id, and a difference from the server
        // copy as judged by FriendsData.equals on event, device and runners. For example, with a
        // device id set but the event id still 0, nothing is posted.
        if (!StringUtils.isBlank(userFriendsData.getDevice())) {
            if (userFriendsData.getEventId() != 0) {
                if (!ObjectUtils.equals(userFriendsData, serverFriendsData)) {
                    // The task keeps the same userFriendsData object and reads it when it builds
                    // the request in the background.
                    ReportFriendsTask task = new ReportFriendsTask(this, userFriendsData, urlFactory.urlForFollow(), config.appId);
                    task.execute();
                }
            }
        }
    }

    void handleResponseFromServer(FollowResponseData fr) {
        // Null comes from a failed post or a non-200 reply; in that case nothing changes.
        if (fr != null) {
            serverFriendsData.setEventId(fr.eventId);
            serverFriendsData.setDevice(fr.device);
            // The server copy's runners become the keep set alone, so it equals the user copy when
            // the server kept exactly what the user sent.
            serverFriendsData.setRunners(fr.keeps);
            saveServerFriends();

            // Additions and removals go through the local paths with false, so each one saves and
            // broadcasts but does not post; the next timer pass posts if the copies still differ.
            for (RunnerKey key : fr.additions) {
                addFriend(key, false);
            }

            for (RunnerKey key : fr.removals) {
                removeFriend(key, false);
            }
        }
    }

    // GCM stuff below

    private void registerForGCMIfNeeded() {
        String permission = "com.google.android.c2dm.permission.RECEIVE";
        // Without the GCM receive permission, registration is skipped and no device id is set, so
        // updateServer never posts.
        if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "No " + permission + " permission in manfest, so not registering for GCM");
        } else if (!checkPlayServices()) {
            Log.i(TAG, "No valid Google Play Services APK found.");
        } else {
            Log.d(TAG, "We need to register for CGM, starting background task");
            registerInBackground();
        }
    }

    private boolean checkPlayServices() {
        // Any result other than SUCCESS counts as unavailable, including one the user could
        // resolve.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i(TAG, "play services not supported");
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String s;
                try {
                    Log.d(TAG, "This is a background task trying to register for CGM");
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    s = gcm.register(SENDER_ID);
                    // An empty string from register and an IOException both end as "", and no
                    // device id is stored.
                    if (!s.isEmpty()) {
                        Log.d(TAG, "Received the following registrationId back from CGM: " + s);
                    } else {
                        Log.d(TAG, "Did not receive a registrationId back from CGM");
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "Failed to register for GCM, so there is no registrationId", ex);
                    s = "";
                }
                return s;
            }

            @Override
            protected void onPostExecute(String regId) {
                // onPostExecute runs on the main thread, so setRegistrationId and any post it
                // starts begin there.
                if (!regId.isEmpty()) {
                    Log.d(TAG, "Storing the GCM registrationId: " + regId);
                    setRegistrationId(regId);
                }
            }

        }.execute(null, null, null);
    }

}
