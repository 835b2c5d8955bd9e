/*
 * Fetches single rows of the 2015 women's chip-timed list by position, using PagedResultsManager
 * from the bound service. The positions are chosen to sit on both sides of the page boundary and
 * one past the end. Every request is issued before any waiting, and the results are then checked
 * by position.
 */
package net.fenrozo.racedata.pagedresults;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.results.Gender;
import net.fenrozo.racedata.results.ResultRow;
import net.fenrozo.racedata.results.TimingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.zennevan.brightonmarathon.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PagedResultsPagingTest {
    @Test
    public void eachPositionIsFoundOnItsPageByItsPosAndAPositionPastTheListIsAnError() {
        AppHost.raceStartsIn(-400);
        PagedResultsManager manager = ((RacedataBinder) AppHost.startService().onBind(null)).pagedResultsManager();
        PagedResultsKey women = PagedResultsKey.createForGenderResults(2015, 1, 0, TimingType.CHIP, Gender.FEMALE);
        final Map<Integer, String> got = new HashMap<>();
        // the women's list has 56 rows: 50 on the first page, 6 on the second
        for (final int position : new int[] {1, 50, 51, 56, 57}) {
            // Each callback writes under its own loop position, so the five requests can finish in
            // any order; an error is stored as "error" so it still counts toward the five.
            manager.fetchPagedResultRowWithKey(women, position, new DefaultFetchDelegate<ResultRow>() {
                @Override
                public void onSuccess(ResultRow row) {
                    got.put(position, row.pos + " " + row.name);
                }

                @Override
                public void onError(Throwable t) {
                    got.put(position, "error");
                }
            });
        }
        // This waits for successes and errors alike; a request that never calls back makes await
        // fail after 20 seconds.
        AppHost.await(() -> got.size() == 5);
        assertEquals("1 Alexandra Pike", got.get(1));
        // Position 50 is the last row of page one and position 51 the first of page two; their
        // entrant numbers are not consecutive, so each row's pos is what identifies it.
        assertEquals("50 Entrant 1088", got.get(50));
        assertEquals("51 Entrant 1090", got.get(51));
        assertEquals("56 Entrant 1100", got.get(56));
        // 57 is one past the 56 rows, so it must reach onError rather than onSuccess.
        assertEquals("error", got.get(57));
    }
}
