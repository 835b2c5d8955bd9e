/*
 * Checks how Friends treats favourites from two events. Two keys are added, one for 2014 and one
 * for 2015. fetchFriends is polled until it delivers a non-empty list, which must hold just one
 * runner. A follow response is then parsed from inline XML and handed to handleResponseFromServer.
 * Its add and remove elements must change the 2015 favourites and leave the 2014 one in place.
 */
package net.fenrozo.racedata.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.zennevan.brightonmarathon.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FriendsRulesTest {
    /**
     * Only the last two hex digits of the UUID vary, so each suffix gives a distinct runner, and
     * repeated calls with the same arguments name the same favourite for isFriend.
     */
    private static RunnerKey key(int event, String last) {
        return new RunnerKey(event, UUID.fromString("33333333-3333-4333-8333-3333333333" + last));
    }

    @Test
    public void onlyTheCurrentEventsFavouritesAreFetchedAndTheServersAddAndRemoveAreTaken() throws Exception {
        AppHost.raceStartsIn(-300);
        final Friends friends = ((RacedataBinder) AppHost.startService().onBind(null)).friends();
        friends.addFriend(key(2014, "01"));
        friends.addFriend(key(2015, "02"));
        final List<Runner> fetched = new ArrayList<>();
        // await calls the lambda again on every poll, so fetchFriends is re-issued until some
        // delivery lands; clear() stops repeated deliveries from piling up in the list.
        AppHost.await(() -> {
            friends.fetchFriends(new DefaultFetchDelegate<List<Runner>>() {
                @Override
                public void onSuccess(List<Runner> runners) {
                    fetched.clear();
                    fetched.addAll(runners);
                }
            });
            return !fetched.isEmpty();
        });
        // Two favourites are stored but only one runner comes back.
        assertEquals(1, fetched.size());
        assertEquals("Alexandra Pike", fetched.get(0).getName());
        // Fetching does not drop the favourite that was left out of the result.
        assertTrue(friends.isFriend(key(2014, "01")));

        // The keep element carries an unknown child and the root ends with an unknown element;
        // parsing must get past both.
        FollowResponseData response = FollowResponseXmlParser.getInstance().parse(new ByteArrayInputStream((
                "<followResponse event='2015' device='d'><keep event='2015' uuid='" + key(2015, "02").uuid + "'><x/></keep>"
                + "<add event='2015' uuid='" + key(2015, "03").uuid + "'/><remove event='2015' uuid='" + key(2015, "02").uuid + "'/>"
                + "<other/></followResponse>").getBytes(StandardCharsets.UTF_8)));
        friends.handleResponseFromServer(response);
        assertTrue(friends.isFriend(key(2015, "03")));
        // 2015:02 is named by both keep and remove, and it ends up not a favourite.
        assertFalse(friends.isFriend(key(2015, "02")));
        assertTrue(friends.isFriend(key(2014, "01")));
    }
}
