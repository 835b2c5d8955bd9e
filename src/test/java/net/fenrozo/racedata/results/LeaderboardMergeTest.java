/*
 * Checks how the current leaderboard merges in favourites. Two favourites are added: one woman
 * ranked below the live top ten and one man already in his top ten. The fetch is re-issued until
 * the women's list grows to eleven rows. Then the men's list must stay at ten, and the woman's own
 * row must be appended with her real position and bib.
 */
package net.fenrozo.racedata.results;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.runners.RunnerKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.zennevan.brightonmarathon.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardMergeTest {
    @Test
    public void aFavouritesOwnRowJoinsTheListOfItsGenderOnlyWhenTheListLacksIt() {
        AppHost.raceStartsIn(-400);
        final RacedataBinder binder = (RacedataBinder) AppHost.startService().onBind(null);
        // the 16th woman, outside the live top ten, and the leading man, inside his
        binder.friends().addFriend(new RunnerKey(2015, UUID.nameUUIDFromBytes("Entrant 1020".getBytes(StandardCharsets.UTF_8))));
        // This UUID is the leading man's, who is already inside the men's top ten.
        binder.friends().addFriend(new RunnerKey(2015, UUID.fromString("33333333-3333-4333-8333-333333333303")));
        final LeaderboardResultListSet[] set = new LeaderboardResultListSet[1];
        AppHost.await(() -> {
            binder.leaderboard().fetchCurrentLeaderboardResults(1, new DefaultFetchDelegate<LeaderboardResultListSet>() {
                @Override
                public void onSuccess(LeaderboardResultListSet s) {
                    set[0] = s;
                }
            });
            // Only the women's list is watched: eleven rows means her row has been merged after
            // the ten live ones.
            return set[0] != null && set[0].resultLists.get(1).rows.size() == 11;
        });
        ResultList men = set[0].resultLists.get(0);
        ResultList women = set[0].resultLists.get(1);
        // The men's list stays at ten because the leader's row is already there, so it is not
        // added a second time.
        assertEquals(10, men.rows.size());
        assertEquals("Ben Carver", men.rows.get(0).name);
        // Index 10 is the eleventh row, straight after the top ten, yet it keeps her overall
        // position of 16 rather than 11.
        ResultRow merged = women.rows.get(10);
        assertEquals(16, merged.pos);
        assertEquals("Entrant 1020", merged.name);
        assertEquals(1020, merged.bib);
    }
}
