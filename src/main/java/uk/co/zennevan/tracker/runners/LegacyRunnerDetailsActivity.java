/*
 * Shows one runner, identified by a RunnerKey passed in the launching intent, and keeps the view
 * current while the activity is connected to the racedata service. Once connected, it registers
 * three local broadcast receivers, subscribes to the runner and calls refresh, which fetches the
 * runner through the binder and rebuilds the whole layout in the fetch delegate's success
 * callback. Later broadcasts carrying the same key call refresh silently, with no spinner and no
 * error screen. A successful fetch also stores the sharing text and invalidates the options menu,
 * so the favourite and share items are rebuilt to match the latest state. Disconnecting undoes the
 * subscription and the receiver registrations.
 */
package uk.co.zennevan.tracker.runners;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.fenrozo.brighton.groups.ClubDetailActivity;
import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.groups.CharityKey;
import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerDetailRow;
import net.fenrozo.racedata.runners.RunnerDetailSection;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.sharing.SharingDetails;
import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.MarathonBaseConfig;

import org.apache.commons.lang3.StringUtils;

import uk.co.zennevan.brightonmarathon.R;
import uk.co.zennevan.brightonmarathon.results.CharityActivity;

/**
 * The activity to display the details of a single runner.
 */
public class LegacyRunnerDetailsActivity extends MarathonActionBarActivity {

    /**
     * Log tag shared by this activity and its receivers and delegate.
     */
    private static final String TAG = "LegacyRunnerDetails...";

    /**
     * Extra name that holds the RunnerKey, both in the launching intent and in the friend and
     * runner broadcasts that the receivers read.
     */
    public static final String KEY = "key";

    /**
     * Menu item ids are offsets from Menu.FIRST, so each of the four items has a distinct id for
     * the switch in onOptionsItemSelected.
     */
    public static final int MENU_ITEM_ADD_FRIEND = Menu.FIRST;
    public static final int MENU_ITEM_REMOVE_FRIEND = Menu.FIRST + 1;
    private static final int MENU_ITEM_SHARE = Menu.FIRST +2;
    private static final int MENU_ITEM_MAP = Menu.FIRST + 3;

    /**
     * The runner this screen shows; used for every fetch, subscription, friend lookup and
     * broadcast comparison.
     */
    private RunnerKey key;

    /**
     * Created once in onCreate and reused by every non-silent refresh; shown before a load and
     * hidden after it.
     */
    private ProgressDialog spinner;

    /**
     * Both stay null until a fetch returns sharing details; the share menu item appears only once
     * shareText is set. A later fetch without sharing details leaves the previous values in place.
     */
    private String shareSubject;
    private String shareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain runner_name; onSuccess uses its absence to detect that the error
        // layout has replaced the details.
        setContentView(R.layout.runner_details_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.runner_detail_toolbar);
        // The toolbar is optional in the layout, so it is installed as the action bar only when
        // the view exists.
        if(toolbar != null) {
            setSupportActionBar(toolbar);
        }

        spinner = new ProgressDialog(this, 0);
        spinner.setMessage("Please wait");
        // Touching outside the dialog does not close it; it is hidden only by afterLoad or
        // dismissed in onDestroy.
        spinner.setCanceledOnTouchOutside(false);

        Intent i = getIntent();
        // Callers must put a RunnerKey parcelable under KEY; nothing here checks for a missing
        // extra before the key is used.
        key = i.getParcelableExtra(KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the service connects the binder is null and no favourite item is added; the menu
        // is rebuilt later by supportInvalidateOptionsMenu after a successful fetch.
        final RacedataBinder binder = getRacedataBinder();
        if (binder != null) {
            // Only one of the two favourite items is offered, chosen by the current friend state,
            // and it sits in the overflow (SHOW_AS_ACTION_NEVER).
            if (binder.friends().isFriend(key)) {
                MenuItem removeMenuItem = menu.add(Menu.NONE, MENU_ITEM_REMOVE_FRIEND, Menu.NONE, "Remove from favourites");
                MenuItemCompat.setShowAsAction(removeMenuItem, MenuItem.SHOW_AS_ACTION_NEVER);
                removeMenuItem.setIcon(R.drawable.del_person_light);
            } else {
                MenuItem addMenuItem = menu.add(Menu.NONE, MENU_ITEM_ADD_FRIEND, Menu.NONE, "Add to favourites");
                MenuItemCompat.setShowAsAction(addMenuItem, MenuItem.SHOW_AS_ACTION_NEVER);
                addMenuItem.setIcon(R.drawable.add_person_light);
            }
        }

        // shareText is filled in by onSuccess, so the share action only appears after the first
        // successful fetch that carried sharing details.
        if(shareText != null) {
            MenuItem shareMenuItem = menu.add(Menu.NONE, MENU_ITEM_SHARE, Menu.NONE, "Share");
            MenuItemCompat.setShowAsAction(shareMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareMenuItem.setIcon(android.R.drawable.ic_menu_share);
        }

        // Returning true makes the built menu visible even when it has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        RacedataBinder binder = getRacedataBinder();
        // Without a binder or friends store every item, share included, falls through to the
        // superclass.
        if (binder == null || binder.friends() == null) {
            return super.onOptionsItemSelected(item);
        }
        switch(item.getItemId()) {
            case MENU_ITEM_ADD_FRIEND:
                // The menu is not rebuilt here; the add or remove item flips only when a later
                // refresh reaches supportInvalidateOptionsMenu, for example through the friend
                // broadcasts handled below.
                binder.friends().addFriend(key);
                Toast.makeText(this, R.string.runner_details_added,
                        Toast.LENGTH_SHORT).show();
                return true;
            case MENU_ITEM_REMOVE_FRIEND:
                binder.friends().removeFriend(key);
                Toast.makeText(this, R.string.runner_details_removed,
                        Toast.LENGTH_SHORT).show();
                return true;
            case MENU_ITEM_SHARE:
                // Plain-text ACTION_SEND carries the subject and text captured from the last
                // successful fetch, and createChooser lets the user pick the target app every
                // time.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog so it does not outlive the activity that owns it.
        spinner.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onRacedataConnect() {
        super.onRacedataConnect();

        Log.v(TAG, "onRacedataConnect");

        // The receivers are registered before subscribing and refreshing, so a runner or friend
        // broadcast sent as a result of these calls already has a listener.
        LocalBroadcastManager.getInstance(this).registerReceiver(onFriendAdded, new IntentFilter("BROADCAST_FRIEND_ADDED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(onFriendRemoved, new IntentFilter("BROADCAST_FRIEND_REMOVED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(onRunnerUpdated, new IntentFilter("BROADCAST_RUNNER_UPDATED"));

        // getRacedataBinder is used without a null check here, so this callback relies on the
        // binder being available once connected.
        getRacedataBinder().runners().subscribeToRunner(key);

        // A non-silent refresh: the first load shows the spinner and, on failure, replaces the
        // content with the error layout.
        refresh(false);
    }

    @Override
    protected void onRacedataDisconnect() {
        super.onRacedataDisconnect();

        Log.v(TAG, "onRacedataDisconnect");

        // Reverses the subscription made in onRacedataConnect for the same key, then removes all
        // three receivers registered there.
        getRacedataBinder().runners().unsubscribeFromRunner(key);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(onFriendAdded);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onFriendRemoved);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRunnerUpdated);
    }

    /**
     * Received when a friend is added from somewhere else - e.g. this activity.
     */
    private final BroadcastReceiver onFriendAdded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the added runner's key under the same KEY extra used by the
            // launching intent.
            RunnerKey theKey = intent.getParcelableExtra(KEY);

            Log.d(TAG, "friend was added: " + theKey);

            // if it was this runner, just refresh.
            if (theKey.equals(key)) {
                refresh(true);
            }
        }
    };

    /**
     * Received when a friend is removed from somewhere else - e.g. this activity.
     */
    private final BroadcastReceiver onFriendRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RunnerKey theKey = intent.getParcelableExtra(KEY);

            Log.d(TAG, "friend was removed: " + theKey);

            // if it was this runner, just refresh.
            if (theKey.equals(key)) {
                refresh(true);
            }
        }
    };

    /**
     * Received when the runner was updated.
     */
    private final BroadcastReceiver onRunnerUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired for any subscribed runner, so the key comparison filters out updates for other
            // runners.
            RunnerKey theKey = intent.getParcelableExtra(KEY);

            Log.d(TAG, "runner was updated: " + theKey);

            // if it was this runner, just refresh.
            if (theKey.equals(key)) {
                Log.d(TAG, "refreshing");
                refresh(true);
            }
        }
    };

    /**
     * Fetches the runner for key and redraws the screen from the result; silent controls only
     * whether the spinner and error layout are used. With no binder it does nothing.
     */
    private void refresh(final boolean silent) {
        final RacedataBinder binder = getRacedataBinder();
        if (binder != null) {
            // The delegate captures silent and binder, so each call gets its own behaviour and all
            // listeners it attaches use the binder that was current at fetch time.
            final DefaultFetchDelegate<Runner> delegate
                    = new DefaultFetchDelegate<Runner>() {

                @Override
                public void beforeLoad() {
                    if (!silent) {
                        spinner.show();
                    }
                }

                @Override
                public void afterLoad() {
                    if (!silent) {
                        spinner.hide();
                    }
                }

                @Override
                public void onSuccess(final Runner runner) {

                    Log.d(TAG, "got runner: " + runner);

                    // The error layout has replaced the details, and stays until the activity
                    // is recreated.
                    if (findViewById(R.id.runner_name) == null) {
                        return;
                    }

                    // Title and analytics report happen on every successful fetch, including
                    // silent refreshes from broadcasts.
                    setTitle(runner.getName());

                    MarathonBaseConfig.fromApplicationManifest(LegacyRunnerDetailsActivity.this)
                            .analyticsReporter.reportRunnerDetailView(LegacyRunnerDetailsActivity.this, runner);

                    TextView runnerName = (TextView) findViewById(R.id.runner_name);
                    // For example bib 1234 and name Sam Lee give the header "1234 Sam Lee".
                    runnerName.setText(runner.getBib() + " " + runner.getName());
                    runnerName.setTypeface(null, Typeface.BOLD);

                    TextView runnerRace = (TextView) findViewById(R.id.runner_race);
                    // Each optional group row (event, charity, club) is shown with its prefixed
                    // text when the runner has that value and hidden with GONE otherwise, so stale
                    // rows from an earlier fetch disappear.
                    if(runner.getRaceName() != null) {
                        String groupName = runner.getRaceName();
                        runnerRace.setText("Event: " + groupName);
                        findViewById(R.id.runner_race_row).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.runner_race_row).setVisibility(View.GONE);
                    }

                    TextView runnerCharity = (TextView) findViewById(R.id.runner_charity);
                    if(runner.getCharity() != null) {
                        String groupName = runner.getCharity().name;
                        runnerCharity.setText("Charity: " + groupName);
                        findViewById(R.id.runner_charity_row).setVisibility(View.VISIBLE);
                        // The click listener is replaced on every success, so it always opens the
                        // charity of the most recently fetched runner, keyed by its event id and
                        // uuid.
                        findViewById(R.id.runner_charity_row).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CharityKey key = new CharityKey(runner.getCharity().eventId, runner.getCharity().uuid);
                                CharityActivity.launch(LegacyRunnerDetailsActivity.this, key, runner.getCharity().name);
                            }
                        });
                    } else {
                        findViewById(R.id.runner_charity_row).setVisibility(View.GONE);
                    }

                    TextView runnerClub = (TextView) findViewById(R.id.runner_club);
                    if(runner.getClub() != null) {
                        String groupName = runner.getClub().name;
                        runnerClub.setText("Club: " + groupName);
                        findViewById(R.id.runner_club_row).setVisibility(View.VISIBLE);
                        // Same as the charity row: a ClubKey built from the club's event id and
                        // uuid opens the club screen with the club name.
                        findViewById(R.id.runner_club_row).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClubKey key = new ClubKey(runner.getClub().eventId, runner.getClub().uuid);
                                ClubDetailActivity.launchActivity(LegacyRunnerDetailsActivity.this, key, runner.getClub().name);
                            }
                        });
                    } else {
                        findViewById(R.id.runner_club_row).setVisibility(View.GONE);
                    }


                    // The star reflects the friend state at the time of this fetch; the confirm
                    // dialogs below update it directly without waiting for another refresh.
                    final ImageView runnerFavourite = (ImageView) findViewById(R.id.runner_favourite);

                    if (binder.friends().isFriend(key)) {
                        runnerFavourite.setImageResource(R.drawable.important_dark);
                    } else {
                        runnerFavourite.setImageResource(R.drawable.not_important_dark);
                    }

                    TableRow runnerRow = (TableRow) findViewById(R.id.runner);
                    runnerRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The friend state is checked again at click time, not at
                                    // fetch time, so the dialog offered matches the current store
                                    // even if the icon is out of date.
                                    if (binder.friends().isFriend(key)) {
                                        new android.app.AlertDialog.Builder(LegacyRunnerDetailsActivity.this)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setTitle("Remove from favourites")
                                                .setMessage("Are you sure?")
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        binder.friends().removeFriend(key);
                                                        runnerFavourite.setImageResource(R.drawable.not_important_dark);
                                                    }
                                                })
                                                .setNegativeButton("No", null)
                                                .show();
                                    } else {
                                        new android.app.AlertDialog.Builder(LegacyRunnerDetailsActivity.this)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setTitle("Add to favourites")
                                                .setMessage("Are you sure?")
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        binder.friends().addFriend(key);
                                                        runnerFavourite.setImageResource(R.drawable.important_dark);
                                                    }
                                                })
                                                .setNegativeButton("No", null)
                                                .show();
                                    }
                                }
                            }
                    );

                    LinearLayout runnerDetailsBottom = (LinearLayout) findViewById(R.id.runner_details_bottom);
                    // Sections are rebuilt from scratch on each success, so repeated refreshes do
                    // not stack duplicate rows.
                    runnerDetailsBottom.removeAllViews();

                    for (RunnerDetailSection section : runner.getSections()) {

                        View v = getLayoutInflater().inflate(R.layout.runner_detail_section, null);

                        TextView title = (TextView) v.findViewById(R.id.runner_detail_section_title);
                        // A section header shows only when it has a title and at least one row; a
                        // section with no rows is still added, with an empty table and no title.
                        if (section.getTitle() != null && !section.getRows().isEmpty()) {
                            title.setText(section.getTitle());
                            title.setVisibility(View.VISIBLE);
                        } else {
                            title.setVisibility(View.GONE);
                        }

                        TableLayout table = (TableLayout) v.findViewById(R.id.runner_detail_section_table);

                        List<RunnerDetailRow> rows = section.getRows();
                        for (int i = 0; i < rows.size(); i++) {
                            RunnerDetailRow row = rows.get(i);
                            // A separator line is inflated for every row but only added for rows
                            // before the last one.
                            View rowView = getLayoutInflater().inflate(R.layout.runner_detail_row, null);
                            View line = getLayoutInflater().inflate(R.layout.line, null);

                            TextView runnerDetailRowLabel = (TextView) rowView.findViewById(R.id.runner_detail_row_label);
                            runnerDetailRowLabel.setText(row.getText());

                            TextView runnerDetailRowValue = (TextView) rowView.findViewById(R.id.runner_detail_row_value);

                            String value = row.getValue();
                            // A non-blank caption is appended in brackets; for example value
                            // 3:45:10 with caption chip shows "3:45:10 (chip)". A blank caption
                            // leaves the value unchanged.
                            if(StringUtils.isNotBlank(row.getValueCaption())) {
                                value += " (" + row.getValueCaption() + ")";
                            }
                            runnerDetailRowValue.setText(value);

                            table.addView(rowView);

                            // add a line between rows, but not under the last row.
                            if (i < rows.size() - 1) {
                                table.addView(line);
                            }
                        }

                        runnerDetailsBottom.addView(v);
                    }

                    // updated message - last updated by
                    if(runner.getUpdatedMessage() != null) {
                        // The updated message is built in code as a small 10sp label and added
                        // below the sections, so it is also cleared by removeAllViews on the next
                        // refresh.
                        TextView updatedMessage = new TextView(LegacyRunnerDetailsActivity.this);
                        updatedMessage.setText(runner.getUpdatedMessage());
                        updatedMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                        final float scale = getResources().getDisplayMetrics().density;
                        // Converts 10dp to pixels with rounding: at density 2.0 it is 10 * 2.0 +
                        // 0.5 = 20.5, which casts to 20 px; at density 1.5 it is 15.5, which casts
                        // to 15 px.
                        int margin = (int) (10 * scale + 0.5f);
                        TableRow.LayoutParams params = new TableRow.LayoutParams(
                                TableRow.LayoutParams.WRAP_CONTENT,
                                TableRow.LayoutParams.WRAP_CONTENT);
                        params.setMargins(margin, margin, margin, margin);
                        updatedMessage.setLayoutParams(params);
                        runnerDetailsBottom.addView(updatedMessage);
                    }

                    // store the sharing details and show the share option.
                    SharingDetails sharingDetails = runner.getSharingDetails();
                    if(sharingDetails != null) {
                        shareSubject = sharingDetails.getTitle();
                        shareText = sharingDetails.getText();
                    }

                    // Rebuilding the menu picks up the new share text and the current friend state
                    // in onCreateOptionsMenu.
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onError(final Throwable t) {
                    // Silent refreshes triggered by broadcasts swallow errors and keep the last
                    // good details on screen; only a non-silent load swaps in the error layout.
                    if (!silent) {
                        // display the error view
                        RelativeLayout error = (RelativeLayout) getLayoutInflater().inflate(R.layout.error, null);
                        // Replacing the content view discards the detail layout; later successful
                        // refreshes find no views and leave the error shown.
                        setContentView(error);
                    }
                }
            };

            // The delegate's callbacks run the spinner, the view rebuild or the error handling for
            // this single fetch.
            binder.runners().fetchRunner(key, delegate);
        }
    }
}
