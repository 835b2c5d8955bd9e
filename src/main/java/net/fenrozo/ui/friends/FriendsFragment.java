/*
 * Shows the user's friends as a tappable runner list. Once the racedata service connects, it
 * registers three local broadcast receivers and loads the list with a progress dialog. Each later
 * friend-added, friend-removed or runner-updated broadcast triggers a silent reload that shows
 * neither the dialog nor an error toast. Every successful fetch replaces the adapter contents and
 * toggles the instructions text. Tapping a row opens that runner's detail screen through the
 * configured ContentHelper.
 */
package net.fenrozo.ui.friends;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.R;
import net.fenrozo.ui.cms.ContentHelper;

public class FriendsFragment extends MarathonFragment {
    private static final String TAG = "FriendsFragment";
    private FriendsAdapter mAdapter;
    private TextView mInstructionsView;
    private ProgressDialog mProgressDialog;

    /**
     * The broadcast's "key" extra is only logged; the whole list is refetched rather than patched
     * for that runner.
     */
    private final BroadcastReceiver onFriendAdded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RunnerKey key = intent.getParcelableExtra("key");
            Log.d(TAG, "friend was added: " + key);
            refresh(true);
        }
    };

    private final BroadcastReceiver onFriendRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RunnerKey key = intent.getParcelableExtra("key");
            Log.d(TAG, "friend was removed: " + key);
            refresh(true);
        }
    };

    private final BroadcastReceiver onRunnerUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RunnerKey key = intent.getParcelableExtra("key");
            Log.d(TAG, "runner was updated: " + key);
            refresh(true);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new FriendsAdapter();
        // Created once per fragment instance and reused for every non-silent refresh; it cannot be
        // dismissed by touching outside it.
        mProgressDialog = new ProgressDialog(getActivity(), 0);
        mProgressDialog.setMessage("Please wait");
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the fragment goes away so the dialog is not left attached to the
        // activity window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.friends_fragment, container, false);

        // Get view references
        ListView listView = (ListView) rootView.findViewById(R.id.friends_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position maps directly into the adapter's list because row ids are positions.
                RunnerKey key = mAdapter.getItem(position).getKey();
                showRunnerDetail(key);
            }
        });

        mInstructionsView = (TextView) rootView.findViewById(R.id.friends_instructions);

        return rootView;
    }

    /**
     * Protected so a subclass can open a different screen; the ContentHelper is read from the
     * manifest-derived config on every tap.
     */
    protected void showRunnerDetail(RunnerKey runnerKey) {
        Context context = getActivity();
        ContentHelper contentHelper =
                MarathonBaseConfig.fromApplicationManifest(context).contentHelper;
        contentHelper.launchRunnerDetailActivity(context, runnerKey);
    }

    @Override
    protected void onRacedataConnect() {
        super.onRacedataConnect();
        Log.v(TAG, "onRacedataConnect");
        Context context = getRacedataBinder().getContext();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Registered here rather than in onCreate because the context comes from the connected
        // binder.
        manager.registerReceiver(onFriendAdded, new IntentFilter("BROADCAST_FRIEND_ADDED"));
        manager.registerReceiver(onFriendRemoved, new IntentFilter("BROADCAST_FRIEND_REMOVED"));
        manager.registerReceiver(onRunnerUpdated, new IntentFilter("BROADCAST_RUNNER_UPDATED"));
        // The first load is not silent, so the user sees the progress dialog and, on failure, an
        // error toast.
        refresh(false);
    }

    @Override
    protected void onRacedataDisconnect() {
        super.onRacedataDisconnect();
        Log.v(TAG, "onRacedataDisconnect");
        // Uses the binder's context again, so the receivers are removed from the same broadcast
        // manager they were registered with.
        Context context = getRacedataBinder().getContext();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(onFriendAdded);
        manager.unregisterReceiver(onFriendRemoved);
        manager.unregisterReceiver(onRunnerUpdated);
    }

    private void refresh(final boolean silent) {
        RacedataBinder binder = getRacedataBinder();
        // Without a connected binder the call does nothing and no dialog appears.
        if (binder != null) {
            binder.friends().fetchFriends(new DefaultFetchDelegate<List<Runner>>() {

                @Override
                public void beforeLoad() {
                    // The silent flag gates the dialog in both beforeLoad and afterLoad, so a
                    // silent load never shows or hides it.
                    if (!silent) {
                        mProgressDialog.show();
                    }
                }

                @Override
                public void afterLoad() {
                    if (!silent) {
                        mProgressDialog.hide();
                    }
                }

                @Override
                public void onSuccess(List<Runner> runners) {
                    refreshUI(runners);
                }

                @Override
                public void onError(Throwable throwable) {
                    // Failures during a silent reload are dropped, leaving the current list on
                    // screen.
                    if (!silent) {
                        Toast.makeText(getActivity(), R.string.error_text, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void refreshUI(List<Runner> runners) {
        // An empty result shows the instructions and a non-empty one hides them; e.g. zero friends
        // gives VISIBLE, three gives GONE.
        mInstructionsView.setVisibility(runners.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.setRunners(runners);
        // Needed because setRunners only swaps the data; without this call the ListView keeps
        // drawing the old rows.
        mAdapter.notifyDataSetChanged();
    }
}
