/*
 * Robolectric tests of the results index and a paged result set. The index lists sets under
 * headings, and a set fills its rows page by page as the list reaches them. Menu dialogs jump to a
 * position or change the timing, and a row opens the runner. Rows whose page has not arrived yet
 * show a placeholder, so the tests find rows by their shown position text with shownRow rather
 * than by adapter position. The second test checks that the menu opens no dialog while the set
 * cannot load.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrozo.brighton.results.BrightonResultsIndexActivity;
import net.fenrozo.ui.results.list.PagedResultSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.zennevan.tracker.runners.LegacyRunnerDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    /** The shown row whose position is pos, once its page has arrived, or null. */
    private static View shownRow(ListView list, String pos) {
        // Scans only the views on screen, so a row is found only once the list has scrolled to it.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppHost.texts(list.getChildAt(i));
            // The size check guards get(1), and "..." in the name column marks a row whose page
            // has not arrived.
            if (texts.size() > 1 && texts.get(0).equals(pos) && !texts.get(1).equals("...")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theIndexOpensASetWhoseRowsLoadByPageAcrossListsAndOpenTheRunner() {
        AppHost.raceStartsIn(-400);
        AppHost.startService();
        // Race 1 in event 2015 is the marathon; the title extra becomes the screen's title.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BrightonResultsIndexActivity.class)
                .putExtra("event", 2015).putExtra("race", 1).putExtra("title", "Marathon results");
        BrightonResultsIndexActivity index = AppHost.launch(BrightonResultsIndexActivity.class, start);
        final ListView sets = AppHost.find(index.findViewById(R.id.results_index_container), ListView.class);
        AppHost.await(() -> sets.getCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < sets.getCount(); i++) {
            texts.addAll(AppHost.texts(sets.getAdapter().getView(i, null, sets)));
        }
        assertEquals(Arrays.asList("Full Results", "Full results", "Men", "Women", "Age Categories - Men", "M40", "M50", "MS",
                "Age Categories - Women", "F40", "F50", "FS"), texts);
        assertEquals("Marathon results", index.getTitle().toString());

        AppHost.tapRow(sets, "Full results");
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(PagedResultSetActivity.class.getName(), opened.getComponent().getClassName());
        final PagedResultSetActivity set = AppHost.launch(PagedResultSetActivity.class, opened);
        final ListView rows = set.findViewById(R.id.result_list_list);
        AppHost.await(() -> shownRow(rows, "1") != null);
        assertEquals(Arrays.asList("1", "Ben Carver", "02:35:20"), AppHost.texts(shownRow(rows, "1")));
        assertEquals(Arrays.asList("Pos", "Name", "Time", "Diff"), AppHost.texts(set.findViewById(R.id.result_list_header)));
        assertEquals("Provisional results", ((android.widget.TextView) set.findViewById(R.id.result_list_footer)).getText().toString());
        // The list counts all 112 rows while only the first page has content; the other rows hold
        // placeholders until their page is fetched.
        assertEquals(112, rows.getCount());

        // the jump to 75 scrolls to a row of the second page, which is fetched then
        shadowOf(set).clickMenuItem(R.id.result_list_menu_jump);
        // clickOnItem(3) picks the fourth entry of the jump dialog, which the wait below ties to
        // position 75.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        AppHost.await(() -> shownRow(rows, "75") != null);
        assertEquals("Entrant 1063", AppHost.texts(shownRow(rows, "75")).get(1));

        shadowOf(set).clickMenuItem(R.id.result_list_menu_timing);
        // Entry 1 of the timing dialog switches the times, so the leader's 02:35:20 becomes
        // 02:35:31.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Scrolls back to the top so the row for position 1 is on screen for shownRow.
        rows.setSelection(0);
        AppHost.await(() -> shownRow(rows, "1") != null && AppHost.texts(shownRow(rows, "1")).contains("02:35:31"));

        View first = shownRow(rows, "2");
        // The row for position 2 sits at adapter position 1, which is what the click passes.
        rows.performItemClick(first, 1, 1);
        Intent runner = shadowOf(set).getNextStartedActivity();
        assertEquals(LegacyRunnerDetailsActivity.class.getName(), runner.getComponent().getClassName());

        // Up is shown, and leads back to the index, which is on the task already
        assertTrue((set.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(BrightonResultsIndexActivity.class.getName(), set.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void theMenuItemsWaitForTheSetToLoad() {
        AppHost.raceStartsIn(-400);
        // The server stays down for the whole block, so the set never loads.
        AppHost.whileServerIsDown(() -> {
            AppHost.startService();
            Intent start = new Intent(RuntimeEnvironment.getApplication(), PagedResultSetActivity.class)
                    .putExtra("event", 2015).putExtra("race", 1).putExtra("set", 0);
            PagedResultSetActivity set = AppHost.launch(PagedResultSetActivity.class, start);
            AppHost.settle();
            shadowOf(set).clickMenuItem(R.id.result_list_menu_jump);
            shadowOf(set).clickMenuItem(R.id.result_list_menu_timing);
            // No dialog was shown, so neither menu item acted before the set loaded.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        });
    }
}
