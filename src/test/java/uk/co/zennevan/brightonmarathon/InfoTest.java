/*
 * Robolectric tests of the info screens opened by the home screen's info button: a list of
 * headings and items whose rows lead to links, deeper info screens, web pages, results indexes,
 * leaderboards and group lists. Each tap is followed by catching the intent it started, then
 * either checking its data and extras or launching its screen to go a level deeper. Waits on list
 * counts and on started intents keep the checks from running before the content has loaded.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;

import net.fenrozo.brighton.launch.LaunchActivity;
import net.fenrozo.brighton.results.BrightonResultsIndexActivity;
import net.fenrozo.ui.info.InfoItemActivity;
import net.fenrozo.ui.pages.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.zennevan.brightonmarathon.results.LeaderboardActivity;
import uk.co.zennevan.tracker.runners.GroupListActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    /**
     * Waits until the content container holds a ListView that has rows; the array keeps the list
     * found inside the lambda.
     */
    private static ListView rows(final Activity a) {
        final ListView[] list = new ListView[1];
        AppHost.await(() -> (list[0] = AppHost.find(a.findViewById(R.id.content_item_container), ListView.class)) != null
                && list[0].getCount() > 0);
        return list[0];
    }

    /** Taps the row and answers the intent it starts. */
    private static Intent tap(Activity a, ListView list, String text) {
        AppHost.tapRow(list, text);
        final Intent[] next = new Intent[1];
        // Polls for the intent instead of reading it once, so a tap that starts its screen on a
        // later looper turn still counts; each intent is taken off the list when read.
        AppHost.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theInfoItemsRowsLinksPagesAndCustomLinksOpenWhatTheyName() {
        // The race started 120 minutes ago.
        AppHost.raceStartsIn(-120);
        AppHost.startService();
        LaunchActivity home = AppHost.launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.launch_button_info).performClick();
        final Intent[] opened = new Intent[1];
        AppHost.await(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The home screen's button starts the info screen, which the test launches from the
        // recorded intent.
        InfoItemActivity info = AppHost.launch(InfoItemActivity.class, opened[0]);
        ListView list = rows(info);

        assertEquals("Event information", info.getTitle().toString());
        // Only the first five texts are checked: a heading, then two items each giving a title and
        // a value.
        assertEquals(java.util.Arrays.asList("The race", "Marathon start", "09:00", "Race village", "Open from 7am on the seafront"),
                allTexts(list).subList(0, 5));

        assertEquals("http://race-day.example/", tap(info, list, "Race website").getDataString());
        // This row opens a child InfoItemActivity with its own rows.
        InfoItemActivity child = AppHost.launch(InfoItemActivity.class, tap(info, list, "Getting there"));
        assertTrue(allTexts(rows(child)).containsAll(java.util.Arrays.asList("Travel", "Trains", "Extra services from 6am")));
        // Only the end of the path is checked, so the host part of the address is left open.
        assertTrue(tap(child, rows(child), "Travel map").getDataString().endsWith("/documents/travel-map.png"));

        Intent pageIntent = tap(info, list, "About the race");
        assertEquals(PageActivity.class.getName(), pageIntent.getComponent().getClassName());
        PageActivity page = AppHost.launch(PageActivity.class, pageIntent);
        assertEquals("About the race", page.getTitle().toString());
        WebView web = AppHost.find(page.findViewById(R.id.content_item_container), WebView.class);
        // The page body goes to the WebView through loadDataWithBaseURL, which is why its HTML is
        // read back from the shadow.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("A marathon and a 10k along the seafront."));
        Menu menu = shadowOf(page).getOptionsMenu();
        // Menu item 1 is a custom link whose intent carries the link's address.
        assertEquals("Volunteer", menu.getItem(1).getTitle().toString());
        assertEquals("http://race-day.example/volunteer", menu.getItem(1).getIntent().getDataString());

        Intent results = tap(info, list, "10k results");
        assertEquals(BrightonResultsIndexActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(2015, results.getIntExtra("event", 0));
        // The event extra is the year and race is the race number: 2 for the 10k here.
        assertEquals(2, results.getIntExtra("race", 0));
        assertEquals("10k results", results.getStringExtra("title"));
        Intent leaderboard = tap(info, list, "Marathon leaderboard");
        assertEquals(LeaderboardActivity.class.getName(), leaderboard.getComponent().getClassName());
        // The leaderboard extras give race 1 and the row's title.
        assertEquals(1, leaderboard.getIntExtra(LeaderboardActivity.ARG_RACE_ID, 0));
        assertEquals("Marathon leaderboard", leaderboard.getStringExtra(LeaderboardActivity.ARG_TITLE));
        Intent charities = tap(info, list, "Charities");
        assertEquals(GroupListActivity.class.getName(), charities.getComponent().getClassName());
        assertEquals("charity", charities.getStringExtra("groupType"));
        // Charities and clubs open the same group list, told apart only by the groupType extra.
        assertEquals("club", tap(info, list, "Clubs").getStringExtra("groupType"));
        assertTrue(tap(info, list, "Course map").getDataString().endsWith("/documents/course-map.png"));
    }

    /**
     * Builds each position with no recycled view, so rows off screen are read as well.
     */
    private static java.util.List<String> allTexts(ListView list) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }
}
