/*
 * Runs the app under Robolectric and drives search as the platform does. It sets up the friends
 * activity with the service running, queries the suggestion provider for a name prefix and then
 * for a bib number, and hands the picked row's intent data back to the activity as an ACTION_VIEW
 * intent. It then checks that the details screen is started and shows that runner's bib and name.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrozo.brighton.friends.BrightonFriendsActivity;
import net.fenrozo.ui.search.GlobalQueryOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import uk.co.zennevan.tracker.runners.LegacyRunnerDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The standard suggestion path. With a selection of " ?", the typed text goes in as the one
     * selection argument, as SearchManager passes it when a suggest selection is set.
     */
    private static final Uri SUGGEST = Uri.parse("content://uk.co.zennevan.brightonmarathon.search.SearchSuggestionProvider/"
            + SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50");

    /** Asks the provider as SearchView does, off the main thread; answers name, line 2 and data of each row. */
    private static List<List<String>> suggest(final String text) {
        final List<List<String>> rows = new ArrayList<>();
        // A one-slot array, since the lambda can capture only effectively final locals but must
        // report that it has finished.
        final boolean[] done = new boolean[1];
        new Thread(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SUGGEST, null, " ?", new String[] {text}, null)) {
                while (c.moveToNext()) {
                    rows.add(Arrays.asList(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                            c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)),
                            c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))));
                }
            }
            // Set only after try-with-resources has closed the cursor, so rows is complete once
            // the wait ends.
            done[0] = true;
        }).start();
        AppHost.await(() -> done[0]);
        return rows;
    }

    @Test
    public void suggestionsForANameAndABibOpenThePickedRunner() {
        AppHost.raceStartsIn(-300);
        AppHost.startService();
        ActivityController<BrightonFriendsActivity> controller = Robolectric.buildActivity(BrightonFriendsActivity.class, new Intent()).setup();
        BrightonFriendsActivity friends = controller.get();
        assertEquals(2015, GlobalQueryOptions.INSTANCE.eventId);

        List<List<String>> alex = suggest("alex");
        assertEquals(2, alex.size());
        assertEquals(Arrays.asList("Alex Marlow", "Bib 101, Marathon"), alex.get(0).subList(0, 2));
        assertEquals("Alexandra Pike", alex.get(1).get(0));
        // a longer name narrows the first answer
        assertEquals(Arrays.asList("Alexandra Pike"), Arrays.asList(suggest("alexa").get(0).get(0)));
        List<List<String>> bib = suggest("203");
        assertEquals(1, bib.size());
        assertEquals("Noah Kim", bib.get(0).get(0));

        Intent picked = new Intent(Intent.ACTION_VIEW, Uri.parse(bib.get(0).get(2)));
        // the searchable activity is on top, so Android hands it the intent
        controller.newIntent(picked);
        // Robolectric records started activities instead of running them; a null here means the
        // new intent started nothing.
        Intent detail = shadowOf(friends).getNextStartedActivity();
        assertEquals(LegacyRunnerDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The recorded intent is launched by hand, since Robolectric does not start it.
        final LegacyRunnerDetailsActivity runner = AppHost.launch(LegacyRunnerDetailsActivity.class, detail);
        // The name view shows the bib, a space and the name.
        AppHost.await(() -> "203 Noah Kim".equals(((android.widget.TextView) runner.findViewById(R.id.runner_name)).getText().toString()));
    }
}
