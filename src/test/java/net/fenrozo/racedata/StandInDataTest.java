/*
 * Runs a runner fetch, a paged results lookup and a search against the service that AppHost
 * starts, and checks what each one returns. Each callback stores its result in its own slot of
 * got. The test waits with AppHost.await until all three slots are filled before it asserts
 * anything.
 */
package net.fenrozo.racedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.pagedresults.PagedResultsKey;
import net.fenrozo.racedata.results.ResultRow;
import net.fenrozo.racedata.results.TimingType;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.search.Query;
import net.fenrozo.racedata.search.QueryOptions;
import net.fenrozo.racedata.search.SearchResult;
import net.fenrozo.racedata.search.Searcher;
import net.fenrozo.racedata.search.SearcherDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.zennevan.brightonmarathon.AppHost;

/** The data layer's managers reading from the race-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StandInDataTest {
    /**
     * Holds one slot per request, in the order runner, result row, search results, each filled
     * from its callback.
     */
    private final Object[] got = new Object[3];

    @Test
    public void managersFetchARunnerAResultsPageAndASearch() {
        // This is called before the service starts, so the race timing is in place before any
        // fetch runs.
        AppHost.raceStartsIn(-400);
        // The binder returned by onBind(null) gives access to the runner and paged results
        // managers used below.
        RacedataBinder binder = (RacedataBinder) AppHost.startService().onBind(null);

        binder.runners().fetchRunner(new RunnerKey(2015, UUID.fromString("33333333-3333-4333-8333-333333333303")),
                new DefaultFetchDelegate<Runner>() {
                    @Override
                    public void onSuccess(Runner runner) {
                        got[0] = runner;
                    }
                });
        // the 60th by gun time is on the second page
        binder.pagedResultsManager().fetchPagedResultRowWithKey(
                PagedResultsKey.createForOverallResults(2015, 1, 0, TimingType.GUN), 60, new DefaultFetchDelegate<ResultRow>() {
                    @Override
                    public void onSuccess(ResultRow row) {
                        got[1] = row;
                    }
                });
        QueryOptions options = new QueryOptions();
        options.eventId = 2015;
        options.people = true;
        // The search uses its own Searcher built from the manifest config, not the binder, and its
        // own QueryOptions rather than GlobalQueryOptions.
        new Searcher(RacedataConfig.fromApplicationManifest(RuntimeEnvironment.getApplication()))
                .fetchSearchResults(new Query("alex", options), new SearcherDelegate() {
                    public void beforeLoad() {
                    }

                    public void afterLoad() {
                    }

                    public void onError() {
                    }

                    public void onSuccess(List<SearchResult> results) {
                        got[2] = results;
                    }
                });
        AppHost.await(() -> got[0] != null && got[1] != null && got[2] != null);

        Runner runner = (Runner) got[0];
        assertEquals(103, runner.getBib());
        assertEquals("Finished in 02:35:20", runner.getStatusText());
        assertEquals("Seafront Striders", runner.getClub().name);
        ResultRow row = (ResultRow) got[1];
        // The row comes back with the same position, 60, that was requested.
        assertEquals(60, row.pos);
        // twelve named marathon runners, then the numbered entrants
        assertEquals("Entrant 1048", row.name);
        @SuppressWarnings("unchecked")
        List<SearchResult> results = (List<SearchResult>) got[2];
        // Two runners match alex in event 2015. The first must have a runner key, since the search
        // suggestions skip results that lack one.
        assertEquals(2, results.size());
        assertNotNull(results.get(0).getRunnerKey());
    }
}
