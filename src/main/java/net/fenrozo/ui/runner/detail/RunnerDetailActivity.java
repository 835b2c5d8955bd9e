/*
 * Shows the details of one runner, identified by a key carried in the launching intent. When
 * onRacedataConnect runs, the runner is fetched through the binder, and a successful result is
 * pushed into the list adapter, the title and the options menu. Clicks on charity or club rows
 * hand a key to overridable hooks, and the menu offers sharing plus confirmed add and remove
 * actions on the binder's friends list. The progress dialog is created in onCreate and nulled in
 * onDestroy, and the fetch callbacks check it before use.
 */
package net.fenrozo.ui.runner.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.groups.CharityKey;
import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerGroupMembership;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.runners.Runners;
import net.fenrozo.racedata.sharing.SharingDetails;
import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.R;

public class RunnerDetailActivity extends MarathonActionBarActivity {

    /**
     * Intent extra name under which launch stores the runner key and onCreate reads it back.
     */
    public static final String ARG_RUNNER_KEY = "key";

    private RunnerDetailListAdapter mAdapter;

    private ListView mListView;

    private ProgressDialog mProgressDialog;

    private RunnerKey mRunnerKey;

    /**
     * Null until a fetch succeeds; the share item stays hidden while it is null, so the menu
     * handlers are not reached with a null runner.
     */
    private Runner mRunner;

    public static void launch(Context context, RunnerKey runnerKey) {
        Intent i = new Intent(context, RunnerDetailActivity.class);
        i.putExtra(ARG_RUNNER_KEY, runnerKey);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.runner_detail_activity);
        // A missing extra leaves the key null, in which case populate returns without fetching and
        // the list stays empty.
        mRunnerKey = getIntent().getParcelableExtra(ARG_RUNNER_KEY);

        Toolbar toolbar = (Toolbar)findViewById(R.id.runner_detail_toolbar);
        // The toolbar is optional in the layout; without it setSupportActionBar is simply skipped.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // One dialog is kept for the activity's lifetime and shown or hidden around each
        // non-silent fetch rather than recreated.
        mProgressDialog = new ProgressDialog(this, 0);
        mProgressDialog.setMessage("Please wait");
        // Outside touches do not close it, so it normally stays up until the fetch's afterLoad
        // hides it.
        mProgressDialog.setCanceledOnTouchOutside(false);

        mAdapter = new RunnerDetailListAdapter(this);
        mListView = (ListView)findViewById(R.id.runner_detail_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mListViewOnClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.runner_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs again after every supportInvalidateOptionsMenu call, so the item states follow
        // the loaded runner and the friends list.
        RacedataBinder binder = getRacedataBinder();
        boolean friendsEnabled = false;
        // With friendsEnabled fixed at false, the else branch runs every time and both friend
        // items stay hidden whatever the binder holds.
        if (friendsEnabled && binder != null && mRunnerKey != null) {
            boolean isFriend = binder.friends().isFriend(mRunnerKey);
            menu.findItem(R.id.runner_detail_menu_add_friend).setEnabled(!isFriend).setVisible(!isFriend);
            menu.findItem(R.id.runner_detail_menu_remove_friend).setEnabled(isFriend).setVisible(isFriend);
        } else {
            menu.findItem(R.id.runner_detail_menu_add_friend).setEnabled(false).setVisible(false);
            menu.findItem(R.id.runner_detail_menu_remove_friend).setEnabled(false).setVisible(false);
        }

        // Sharing appears only once a runner has loaded and only if it carries sharing details,
        // the same condition share itself checks.
        boolean shareEnabled = mRunner != null && mRunner.getSharingDetails() != null;
        MenuItem shareItem = menu.findItem(R.id.runner_detail_menu_share);
        shareItem.setVisible(shareEnabled);
        shareItem.setEnabled(shareEnabled);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window; nulling the field makes any
        // fetch callback that arrives later skip show and hide.
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    @Override
    protected void onRacedataConnect() {
        super.onRacedataConnect();
        // Starts the first fetch in non-silent mode, so the progress dialog and any error toast
        // are shown.
        Runners runnerManager = getRacedataBinder().runners();
        populate(runnerManager, false);
    }

    /**
     * Fetches the runner for mRunnerKey and routes a success to setRunner. With silent set, the
     * dialog and the error toast are both suppressed, so a failed fetch leaves the screen
     * unchanged without any notice.
     */
    private void populate(final Runners runnerManager, final boolean silent) {

        if (mRunnerKey == null) {
            return;
        }

        runnerManager.fetchRunner(mRunnerKey, new DefaultFetchDelegate<Runner>() {
            @Override
            public void beforeLoad() {
                if (!silent && mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void afterLoad() {
                if (!silent && mProgressDialog != null) {
                    // hide rather than dismiss keeps the same dialog instance usable for the next
                    // fetch.
                    mProgressDialog.hide();
                }
            }

            @Override
            public void onSuccess(Runner r) {
                setRunner(r);
            }

            @Override
            public void onError(Throwable e) {
                if (!silent) {
                    Toast.makeText(RunnerDetailActivity.this, R.string.runner_detail_fetch_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Stores the runner for the menu handlers, rebuilds the adapter's sections and then notifies
     * the list, since the adapter does not notify itself. It then sets the title and invalidates
     * the menu so the share item can appear.
     */
    private void setRunner(Runner r) {

        mRunner = r;
        mAdapter.setRunner(r);
        mAdapter.notifyDataSetChanged();
        setTitle(r.getName());
        supportInvalidateOptionsMenu();
    }

    /**
     * Click target for charity rows; with this empty body a click has no effect unless a subclass
     * overrides it.
     */
    protected void showCharity(CharityKey charityKey) {
        // implement in subclass
    }

    /**
     * Click target for club rows, likewise without effect unless overridden.
     */
    protected void showClub(ClubKey clubKey) {
        // implement in subclass
    }

    private AdapterView.OnItemClickListener mListViewOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is a flat list index; the adapter maps it to a section index and
            // a row index before the row is looked up.
            int sectionPosition = mAdapter.getSectionPosition(position);
            int rowPosition = mAdapter.getRowPosition(position);
            RunnerDetailListAdapter.Row row = mAdapter.getRow(sectionPosition, rowPosition);
            // Only charity and club rows react. The adapter creates those rows only when the
            // runner has a charity or club, so the membership read here is non-null, and its event
            // id and uuid form the key.
            if (row.type == RunnerDetailListAdapter.Row.Type.CHARITY) {
                RunnerGroupMembership rm = mAdapter.getRunner().getCharity();
                CharityKey charityKey = new CharityKey(rm.eventId, rm.uuid);
                showCharity(charityKey);
            } else if (row.type == RunnerDetailListAdapter.Row.Type.CLUB) {
                RunnerGroupMembership rm = mAdapter.getRunner().getClub();
                ClubKey clubKey = new ClubKey(rm.eventId, rm.uuid);
                showClub(clubKey);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.runner_detail_menu_share) {
            share(mRunner);
        } else if (id == R.id.runner_detail_menu_add_friend) {
            addFriend(mRunner);
        } else if (id == R.id.runner_detail_menu_remove_friend) {
            removeFriend(mRunner);
        } else {
            // Unhandled items go to the superclass and its answer is passed on; the three handled
            // items report true.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Share runner details using Intent.ACTION_SEND
     * @param runner
     */
    protected void share(Runner runner) {
        // Nothing happens without sharing details; otherwise the title becomes the subject and the
        // text the body, and a chooser lets the user pick the receiving app.
        SharingDetails sd = runner.getSharingDetails();
        if (sd != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, sd.getTitle());
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sd.getText());
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }

    protected void addFriend(final Runner r) {
        final RacedataBinder binder = getRacedataBinder();
        // Without a binder no dialog appears. Choosing Yes adds the runner's key and invalidates
        // the menu so the friend items are re-evaluated; No has a null listener and only closes
        // the dialog.
        if (binder != null) {
            String msg = "Add " + r.getName() + " to your list of favourite runners?";
            new AlertDialog.Builder(this).setMessage(msg)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            binder.friends().addFriend(r.getKey());
                            supportInvalidateOptionsMenu();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    protected void removeFriend(final Runner r) {
        final RacedataBinder binder = getRacedataBinder();
        // Mirrors addFriend: Yes removes the key and refreshes the menu, No only closes the
        // dialog, and nothing happens without a binder.
        if (binder != null) {
            String msg = "Remove " + r.getName() + " from your list of favourite runners?";
            new AlertDialog.Builder(this).setMessage(msg)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            binder.friends().removeFriend(r.getKey());
                            supportInvalidateOptionsMenu();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

}
