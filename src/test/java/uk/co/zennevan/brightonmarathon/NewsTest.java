/*
 * Robolectric tests of the news feed and a runner's detail: the feed's order and item styles, link
 * and runner items, the runner's split table and share intent, and how a favourite runner's own
 * news joins the feed. The first test works through the screens. The second calls the service
 * binder directly, refetching news until the item count shows the favourite's items added and then
 * removed.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.news.NewsData;
import net.fenrozo.racedata.news.NewsItem;
import net.fenrozo.racedata.news.NewsItemStyle;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.runner.detail.RunnerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * A runner key pairs the event year with the runner's id; this runner leads the marathon in
     * the feed below.
     */
    private static final RunnerKey BEN = new RunnerKey(2015, UUID.fromString("33333333-3333-4333-8333-333333333303"));

    @Test
    public void newsIsListedNewestFirstWithItsStylesAndARunnerItemOpensTheRunner() {
        AppHost.raceStartsIn(-300);
        AppHost.startService();
        final NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
        final ListView list = news.findViewById(R.id.news_list);
        // Seven live items exist 300 minutes into the race.
        AppHost.await(() -> list.getCount() == 7);

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.news_item_text1)).getText().toString());
        }
        // Items run newest first.
        assertEquals(Arrays.asList("Start pens close in 15 minutes", "Road closures are in force on the seafront",
                "Medal engraving is open at the finish", "Ben Carver leads the marathon at the finish",
                "The marathon is under way", "Bag drop opens at the start area",
                "Bib collection is open at the race village until 6pm"), texts);
        int blue = news.getResources().getColor(R.color.blue);
        // Item 0 has a blue background and item 3, the runner item, a yellow one; both are read as
        // ColorDrawable colours.
        assertEquals(blue, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
        assertEquals(news.getResources().getColor(R.color.yellow),
                ((ColorDrawable) list.getAdapter().getView(3, null, list).getBackground()).getColor());
        // Only item 2 shows an image; item 0 hides its image view entirely.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.news_item_image).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.news_item_image).getVisibility());
        // The title carries the update time as two-digit hours and minutes.
        assertTrue(news.getTitle().toString().matches("News \\(updated at \\d\\d:\\d\\d\\)"));

        // Passes no view, only the position and an equal id: item 2 opens its link and item 3 the
        // runner.
        list.performItemClick(null, 2, 2);
        assertEquals("http://race-village.example/medals", shadowOf(news).getNextStartedActivity().getDataString());
        list.performItemClick(null, 3, 3);
        Intent runnerIntent = shadowOf(news).getNextStartedActivity();
        assertEquals(RunnerDetailActivity.class.getName(), runnerIntent.getComponent().getClassName());

        final RunnerDetailActivity runner = AppHost.launch(RunnerDetailActivity.class, runnerIntent);
        final ListView rows = runner.findViewById(R.id.runner_detail_list);
        AppHost.await(() -> rows.getCount() > 0);
        assertEquals("Ben Carver", runner.getTitle().toString());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.addAll(AppHost.texts(rows.getAdapter().getView(i, null, rows)));
        }
        assertEquals(Arrays.asList("Bib number", "103", "Event", "Marathon", "Club", "Seafront Striders",
                "Splits", "10k", "00:36:48", "3:40/km", "Halfway", "01:17:39", "3:40/km", "Finish", "02:35:20", "3:40/km"), shown.subList(0, 16));
        // Position 0 cannot be clicked, while position 1 can.
        assertTrue(!rows.getAdapter().isEnabled(0) && rows.getAdapter().isEnabled(1));

        // The share item is fed in as a RoboMenuItem, and what starts is a chooser carrying the
        // ACTION_SEND intent in EXTRA_INTENT.
        runner.onOptionsItemSelected(new RoboMenuItem(R.id.runner_detail_menu_share));
        Intent chooser = shadowOf(runner).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ben Carver is running the marathon with bib 103", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFavouritesPersonalNewsIsMergedByTimeAndLeavesWithTheFavourite() {
        AppHost.raceStartsIn(-300);
        // onBind gives the service's binder, used here to reach friends and news without any
        // screen.
        final RacedataBinder binder = (RacedataBinder) AppHost.startService().onBind(null);
        final List<NewsItem> items = new ArrayList<>();
        AppHost.await(() -> fetch(binder, items) == 7);

        binder.friends().addFriend(BEN);
        // Seven live items plus the favourite's three splits make 10.
        AppHost.await(() -> fetch(binder, items) == 10);
        // the three splits of the favourite sit between the live items by time: 10k at 37 min,
        // halfway at 78 min, the finish at 155 min, before the live item at 165 min
        assertEquals(NewsItemStyle.TOP, items.get(1).getStyle());
        assertEquals("Ben Carver leads the marathon at the finish", items.get(3).getText());
        assertEquals("Ben Carver finished in 02:35:20", items.get(4).getText());
        assertEquals("Ben Carver passed halfway in 01:17:39", items.get(5).getText());
        assertEquals("Ben Carver passed 10k in 00:36:48", items.get(6).getText());
        assertEquals(BEN, items.get(6).getRunnerKey());
        assertEquals("The marathon is under way", items.get(7).getText());

        binder.friends().removeFriend(BEN);
        // Removing the favourite takes its three items out again, back to 7.
        AppHost.await(() -> fetch(binder, items) == 7);
    }

    /**
     * Each call starts a fetch whose delegate replaces the list's contents, then returns the
     * current size; if onSuccess has not run by then, the size is from an earlier fetch and the
     * polling wait simply calls again.
     */
    private static int fetch(RacedataBinder binder, final List<NewsItem> into) {
        binder.news().fetchNewsData(new DefaultFetchDelegate<NewsData>() {
            @Override
            public void onSuccess(NewsData data) {
                into.clear();
                into.addAll(data.getItems());
            }
        });
        return into.size();
    }
}
