/*
 * Robolectric tests of the leaderboard screen: men's and women's tabs fed from a live document, a
 * footnote under the list, a timed refresh that adds a new finisher with the gap to the leader,
 * and a tap through to the runner. The pager builds a tab's list anew when it is shown again, so
 * the tests look up the current list through shownList rather than keeping one. A race the live
 * document has no board for, and a failed load followed by a broadcast, are each checked for what
 * stays on screen.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.common.view.SlidingTabLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.zennevan.brightonmarathon.results.LeaderboardActivity;
import uk.co.zennevan.tracker.runners.LegacyRunnerDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    /** The list of the tab that the pager shows. */
    private static ListView shownList(LeaderboardActivity a) {
        // Returns the first ListView found under the pager, taken as the list of the tab on show.
        return AppHost.find(a.findViewById(R.id.legacy_leaderboard_pager), ListView.class);
    }

    private static Intent board(int raceId) {
        // Both extras the screen reads: the race id and the title.
        return new Intent().putExtra(LeaderboardActivity.ARG_RACE_ID, raceId).putExtra(LeaderboardActivity.ARG_TITLE, "Marathon leaderboard");
    }

    @Test
    public void theTabsShowTheLiveListsWithTheirFootnoteAndFollowANewLiveDocument() {
        AppHost.raceStartsIn(-160);
        AppHost.startService();
        final LeaderboardActivity board = AppHost.launch(LeaderboardActivity.class, board(1));
        final SlidingTabLayout tabs = board.findViewById(R.id.legacy_leaderboard_tabs);
        assertEquals(Arrays.asList("Men", "Women"), AppHost.texts(tabs));
        // At 160 minutes only one man has finished, so the men's list holds one row.
        AppHost.await(() -> shownList(board) != null && shownList(board).getCount() == 1);

        ListView first = shownList(board);
        assertEquals(Arrays.asList("1", "Ben Carver", "02:35:20"), AppHost.texts(first.getAdapter().getView(0, null, first)));
        TextView footer = board.findViewById(R.id.result_list_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("Finishers so far, by chip time", footer.getText().toString());

        tabs.getChildAt(1).performClick();
        // Waits for a different list object instead of a count, since the women's list stays
        // empty.
        AppHost.await(() -> shownList(board) != first);
        assertEquals(0, shownList(board).getCount());
        // back on the men's tab, its list is made anew
        tabs.getChildAt(0).performClick();
        AppHost.await(() -> shownList(board) != null && shownList(board).getCount() == 1);
        final ListView men = shownList(board);

        // five minutes on, a second man has finished; a minute later the app fetches /live again
        AppHost.raceStartsIn(-165);
        // the cached copies have expired by then
        try (android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("racedatacache", 0, null)) {
            // Sets expires to 0 on every cached row; try-with-resources closes the database
            // afterwards.
            db.execSQL("update resources set expires = ?", new Object[] {0});
        }
        // Moves the main looper on 61 seconds, just past the one-minute refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The list object kept from before must gain the row itself, so the refresh updates the
        // adapter in place.
        AppHost.await(() -> men.getCount() == 2);
        // The new row adds the gap to the leader: 02:41:10 − 02:35:20 = 00:05:50.
        assertEquals(Arrays.asList("2", "Alex Marlow", "02:41:10", "+00:05:50"), AppHost.texts(men.getAdapter().getView(1, null, men)));

        View alex = men.getAdapter().getView(1, null, men);
        men.performItemClick(alex, 1, 0);
        assertEquals(LegacyRunnerDetailsActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        // The title only has to begin with the given title, leaving room for a suffix.
        assertTrue(board.getTitle().toString().startsWith("Marathon leaderboard"));
    }

    @Test
    public void aRaceThatTheLiveDocumentHasNoBoardForKeepsThePlaceholderTabs() {
        AppHost.raceStartsIn(-160);
        AppHost.startService();
        // Race 3 has no board in the live document; once settled, the tabs still read the two
        // placeholder names.
        LeaderboardActivity board = AppHost.launch(LeaderboardActivity.class, board(3));
        AppHost.settle();
        assertEquals(Arrays.asList("Men", "Women"), AppHost.texts(board.findViewById(R.id.legacy_leaderboard_tabs)));
    }

    @Test
    public void aSilentRefreshAfterAFailedLoadLeavesTheErrorShown() {
        AppHost.raceStartsIn(-160);
        // Same check as the group list's, with the leaderboard's broadcast and its tabs.
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.error_text)),
                AppHost.textsAfterASilentRefreshOfAFailedLoad(LeaderboardActivity.class, board(1),
                        R.id.legacy_leaderboard_tabs, new Intent("BROADCAST_CURRENT_LEADERBOARD_UPDATED")));
    }
}
