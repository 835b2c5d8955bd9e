/*
 * Runs the favourites flow through the app's screens against the local race-data server. The first
 * test opens the favourites list, opens a runner's details through the content helper and adds the
 * runner as a favourite. It checks that the list and the server's follows both show the runner,
 * then removes the runner and checks that both are empty again. The second test loads the details
 * while the server is down and checks that a silent refresh then keeps the error text.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import net.fenrozo.brighton.friends.BrightonFriendsActivity;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.MarathonBaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.zennevan.tracker.runners.LegacyRunnerDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Alex Marlow's 2015 key, used both as the favourite and as the details screen's extra.
     */
    private static final RunnerKey ALEX = new RunnerKey(2015, UUID.fromString("33333333-3333-4333-8333-333333333301"));

    @Test
    public void aRunnerAddedFromItsDetailsIsListedAndFollowedThenRemovedFromBoth() throws Exception {
        AppHost.raceStartsIn(-300);
        AppHost.startService();
        final BrightonFriendsActivity friends = AppHost.launch(BrightonFriendsActivity.class, new Intent());
        final ListView list = friends.findViewById(R.id.friends_list);
        // With no favourites, the instructions view is what the list screen shows.
        AppHost.await(() -> friends.findViewById(R.id.friends_instructions).isShown());

        // launchRunnerDetailActivity only records the start under Robolectric, so the test
        // launches the recorded intent itself.
        MarathonBaseConfig.fromApplicationManifest(friends).contentHelper.launchRunnerDetailActivity(friends, ALEX);
        Intent detail = shadowOf(friends).getNextStartedActivity();
        assertEquals(LegacyRunnerDetailsActivity.class.getName(), detail.getComponent().getClassName());
        final LegacyRunnerDetailsActivity runner = AppHost.launch(LegacyRunnerDetailsActivity.class, detail);
        final TextView name = runner.findViewById(R.id.runner_name);
        // The details are fetched, so the test waits until the name view has text.
        AppHost.await(() -> name.getText().length() > 0);
        assertEquals("101 Alex Marlow", name.getText().toString());
        assertEquals("Event: Marathon", ((TextView) runner.findViewById(R.id.runner_race)).getText().toString());
        assertEquals("Club: Seafront Striders", ((TextView) runner.findViewById(R.id.runner_club)).getText().toString());
        assertTrue(AppHost.texts(runner.findViewById(R.id.runner_details_bottom)).containsAll(java.util.Arrays.asList("Splits", "Halfway", "01:20:34 (3:49/km)")));

        runner.findViewById(R.id.runner).performClick();
        // Clicking the runner view brings up a confirmation dialog, and its positive button adds
        // the favourite.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test takes the device id from the same GoogleCloudMessaging registration and uses it
        // to query the server's follows.
        final String device = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register();
        // Both the list's adapter and the server must reflect the add before anything is checked.
        AppHost.await(() -> list.getCount() == 1 && AppHost.SERVER.follows(device).size() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(java.util.Arrays.asList("Alex Marlow", "Finished in 02:41:10", "101"), AppHost.texts(row));
        // The server stores each follow as "event:uuid".
        assertEquals(Collections.singleton("2015:" + ALEX.uuid), AppHost.SERVER.follows(device));
        assertTrue(!friends.findViewById(R.id.friends_instructions).isShown());

        // The remove comes from the details screen's menu, yet it must also clear the favourites
        // list on the other screen.
        runner.onOptionsItemSelected(new RoboMenuItem(LegacyRunnerDetailsActivity.MENU_ITEM_REMOVE_FRIEND));
        AppHost.await(() -> list.getCount() == 0 && AppHost.SERVER.follows(device).isEmpty());
        assertTrue(friends.findViewById(R.id.friends_instructions).isShown());
    }

    @Test
    public void aSilentRefreshAfterAFailedLoadLeavesTheErrorShown() {
        AppHost.raceStartsIn(-300);
        // The error layout replaces runner_name while the server is down, and the runner-updated
        // broadcast after the restart must leave the error text as the only text on screen.
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.error_text)),
                AppHost.textsAfterASilentRefreshOfAFailedLoad(LegacyRunnerDetailsActivity.class,
                        new Intent().putExtra(LegacyRunnerDetailsActivity.KEY, ALEX), R.id.runner_name,
                        new Intent("BROADCAST_RUNNER_UPDATED").putExtra(LegacyRunnerDetailsActivity.KEY, ALEX)));
    }
}
