/*
 * Robolectric tests of the charity and club group screens: letter-headed lists, a charity's detail
 * with its logo, action rows and tabs, a club's result sets, and the step from a results row to a
 * runner. Each test sets the race start relative to now and starts the service through AppHost. It
 * then launches activities and waits on polled conditions instead of sleeping. Robolectric records
 * started activities rather than opening them, so the tests read the intent each tap started and
 * launch that screen themselves. Two tests route AsyncTask work into a queue they step by hand, so
 * a tab switch can land in the middle of a load.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import com.example.android.common.view.SlidingTabLayout;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fenrozo.brighton.groups.ClubDetailActivity;
import net.fenrozo.ui.runner.detail.RunnerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import uk.co.zennevan.brightonmarathon.results.CharityActivity;
import uk.co.zennevan.brightonmarathon.results.ClubResultListSetActivity;
import uk.co.zennevan.tracker.runners.GroupListActivity;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Returns only once the list for the given groupType has at least one row, so callers can read
     * rows straight away; a type with no groups keeps the condition false.
     */
    private static GroupListActivity groups(String type) {
        final GroupListActivity list = AppHost.launch(GroupListActivity.class, new Intent().putExtra("groupType", type));
        AppHost.await(() -> ((ListView) list.findViewById(R.id.group_list_list)).getCount() > 0);
        return list;
    }

    /**
     * Builds each position's view afresh through getView with no recycled view, so rows off screen
     * are read too, and letter headers come out alongside the names.
     */
    private static List<String> rows(ListView list) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** Opens the intent that the last tap on the activity started. */
    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        // getNextStartedActivity takes the recorded intent off Robolectric's list, so the next
        // call returns a later one; the class check fails at once if the tap opened another
        // screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return AppHost.launch(to, next);
    }

    /** The first runner's row of the results table that the pager shows. */
    private static TableRow firstRow(Activity a, int pagerId) {
        // A one-element array lets the lambda keep the row it finds, since a lambda may only
        // capture effectively final locals.
        final TableRow[] row = new TableRow[1];
        AppHost.await(() -> (row[0] = AppHost.find(a.findViewById(pagerId).findViewById(R.id.legacy_result_list_content_table), TableRow.class)) != null);
        return row[0];
    }

    /** Until the condition holds, runs one queued background task a turn of the main looper. */
    private static Callable<Boolean> stepping(Queue<Runnable> background, Callable<Boolean> until) {
        // One poll per call: the condition is checked first so no extra task runs once it holds;
        // otherwise at most one queued task runs and false is returned so the wait polls again.
        return () -> {
            if (until.call()) {
                return true;
            }
            Runnable next = background.poll();
            if (next != null) {
                next.run();
            }
            return false;
        };
    }

    @Test
    public void charitiesAndClubsListByLetterAndOpenTheirInfoResultsAndRunners() {
        // The offset is in minutes, as the home screen countdown test shows, so the race started
        // 300 minutes ago.
        AppHost.raceStartsIn(-300);
        AppHost.startService();
        GroupListActivity charities = groups("charity");
        ListView list = charities.findViewById(R.id.group_list_list);
        // Each letter header comes before the names that start with it, and the names are in
        // alphabetical order: A, then its two names, B with one, H with one.
        assertEquals(Arrays.asList("A", "Alpha Aid", "Anchor Trust", "B", "Bright Futures", "H", "Harbour Hospice"), rows(list));
        // Position 0, the A header, cannot be clicked, while position 1, the first charity, can.
        assertTrue(!list.getAdapter().isEnabled(0) && list.getAdapter().isEnabled(1));

        AppHost.tapRow(list, "Alpha Aid");
        final CharityActivity charity = follow(charities, CharityActivity.class);
        final ImageView logo = charity.findViewById(R.id.charity_logo);
        AppHost.await(() -> logo.getDrawable() != null);
        // The fetched logo must also be written as a file in the cache directory, named after the
        // charity.
        assertTrue(new File(charity.getCacheDir(), "alpha_aid").exists());
        ListView actions = charity.findViewById(R.id.charity_action_list);
        assertTrue(rows(actions).containsAll(Arrays.asList("Alpha Aid funds clean water projects along the coast.", "Website", "Donate")));
        AppHost.tapRow(actions, "Donate");
        // The intent is read right after the tap, so tapping a link row starts its activity at
        // once, with the link as the intent's data.
        assertEquals("http://alpha-aid.example/donate", shadowOf(charity).getNextStartedActivity().getDataString());
        // the website is given without a scheme
        AppHost.tapRow(actions, "Website");
        assertEquals("http://www.alpha-aid.example/", shadowOf(charity).getNextStartedActivity().getDataString());

        SlidingTabLayout tabs = charity.findViewById(R.id.charity_sliding_tabs);
        // Tab 0 holds the detail; tab 1, MARATHON, holds the results table that firstRow reads.
        assertEquals(Arrays.asList("INFO", "MARATHON", "BM10K"), AppHost.texts(tabs));
        tabs.getChildAt(1).performClick();
        TableRow alex = firstRow(charity, R.id.charity_pager);
        // A row reads position, name with the bib number in brackets, and time.
        assertEquals(Arrays.asList("2", "Alex Marlow (101)", "02:41:10"), AppHost.texts(alex));
        alex.performClick();
        assertNotNull(follow(charity, RunnerDetailActivity.class));

        // The same activity, launched with groupType club, lists clubs instead of charities.
        GroupListActivity clubs = groups("club");
        ListView clubList = clubs.findViewById(R.id.group_list_list);
        assertEquals(Arrays.asList("D", "Downs Harriers", "P", "Pier Pacers", "S", "Seafront Striders"), rows(clubList));
        AppHost.tapRow(clubList, "Downs Harriers");
        ClubDetailActivity club = follow(clubs, ClubDetailActivity.class);
        // The adapter is attached after the ListView exists, so the wait is on the adapter and not
        // on the row count.
        final ListView sets = AppHost.find(club.findViewById(R.id.content_item_container), ListView.class);
        AppHost.await(() -> sets.getAdapter() != null);
        assertEquals(Arrays.asList("Marathon", "10k"), rows(sets));
        AppHost.tapRow(sets, "Marathon");
        ClubResultListSetActivity set = follow(club, ClubResultListSetActivity.class);
        // Waits until the tabs read just Runners, so the table read next belongs to the loaded
        // set.
        AppHost.await(() -> AppHost.texts(set.findViewById(R.id.club_result_list_set_sliding_tabs)).equals(Arrays.asList("Runners")));
        TableRow clara = firstRow(set, R.id.club_result_list_set_pager);
        assertEquals(Arrays.asList("9", "Clara Hughes (104)", "03:20:15"), AppHost.texts(clara));
        clara.performClick();
        assertNotNull(follow(set, RunnerDetailActivity.class));
    }

    /** Opens Alpha Aid from the charities, with background work held in the queue from then on. */
    private static CharityActivity alphaAidHolding(Queue<Runnable> background) {
        AppHost.raceStartsIn(-300);
        AppHost.startService();
        GroupListActivity charities = groups("charity");
        AppHost.tapRow(charities.findViewById(R.id.group_list_list), "Alpha Aid");
        // The executor is swapped only after the list has loaded, so only the charity screen's own
        // loads are held; the queue's add serves as the Executor.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        return follow(charities, CharityActivity.class);
    }

    @Test
    public void switchingTabWhileTheLogoDownloadsDropsTheLogo() {
        // background work waits here until the test runs it, so the tab switches mid-download
        final Queue<Runnable> background = new ConcurrentLinkedQueue<>();
        CharityActivity charity = alphaAidHolding(background);
        ListView actions = charity.findViewById(R.id.charity_action_list);
        // Stepping stops as soon as the adapter appears, so tasks queued after it are still
        // waiting when the tab changes.
        AppHost.await(stepping(background, () -> actions.getAdapter() != null));
        // the detail shows, and its logo is on its way
        ((SlidingTabLayout) charity.findViewById(R.id.charity_sliding_tabs)).getChildAt(1).performClick();
        // Drains the queue, so the held loads finish only after the detail page has left the
        // screen.
        AppHost.await(stepping(background, background::isEmpty));
        // With the detail page off screen its logo view is gone, and the late logo result must not
        // put it back.
        assertNull(charity.findViewById(R.id.charity_logo));
        // The results tab still has to fill once the queue has drained.
        assertNotNull(firstRow(charity, R.id.charity_pager));
    }

    @Test
    public void switchingTabBeforeTheDetailArrivesDropsIt() {
        final Queue<Runnable> background = new ConcurrentLinkedQueue<>();
        CharityActivity charity = alphaAidHolding(background);
        ((SlidingTabLayout) charity.findViewById(R.id.charity_sliding_tabs)).getChildAt(1).performClick();
        AppHost.await(stepping(background, background::isEmpty));
        assertNotNull(firstRow(charity, R.id.charity_pager));
    }

    @Test
    public void aSilentRefreshAfterAFailedLoadLeavesTheErrorShown() {
        AppHost.raceStartsIn(-300);
        // No service is started here; after the failed load and a groups-updated broadcast, the
        // list must hold only the error text.
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.error_text)),
                AppHost.textsAfterASilentRefreshOfAFailedLoad(GroupListActivity.class, new Intent().putExtra("groupType", "charity"),
                        R.id.group_list_list, new Intent("BROADCAST_GROUPS_UPDATED")));
    }

    @Test
    public void theSideIndexJumpsTheListToTheTouchedLetter() {
        AppHost.raceStartsIn(-300);
        AppHost.startService();
        GroupListActivity charities = groups("charity");
        ListView list = charities.findViewById(R.id.group_list_list);
        LinearLayout index = charities.findViewById(R.id.group_list_side_index);
        // The index has one child per header letter, three here for A, B and H.
        AppHost.await(() -> index.getChildCount() == 3);
        assertEquals(Arrays.asList("A", "B", "H"), AppHost.texts(index));

        // each letter has a third of the index: the lowest lands on H, the header at position 5,
        // the middle on B, after A's two names
        for (int[] letterAndHeader : new int[][] {{2, 5}, {1, 3}}) {
            // Each letter gets a third of the index height, and y is the centre of its band: with
            // a height of 300, letter 2 gives 300 × 2.5 / 3 = 250 and letter 1 gives 150.
            float y = index.getHeight() * (letterAndHeader[0] + 0.5f) / 3;
            index.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
            // The selection is read straight after the touch, so the index must move the list
            // while it handles the touch event.
            assertEquals(letterAndHeader[1], list.getSelectedItemPosition());
        }
    }
}
