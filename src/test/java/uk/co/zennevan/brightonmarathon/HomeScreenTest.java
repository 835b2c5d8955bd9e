/*
 * Robolectric tests of the launch screen: a countdown to the race start, a count-up once it has
 * begun, buttons that open the news, runners and course screens, and toasts when the connection
 * drops and returns. Each test sets the start offset in minutes before launching, so the clock's
 * reading follows from that offset and the time the test takes. Readings that can tick over during
 * a test are matched with patterns that accept either value.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import net.fenrozo.brighton.launch.LaunchActivity;
import net.fenrozo.brighton.friends.BrightonFriendsActivity;
import net.fenrozo.brighton.map.BrightonMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Starts the service first, then launches with the MAIN action, as the home screen is
     * launched.
     */
    private static LaunchActivity home() {
        AppHost.startService();
        return AppHost.launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static String text(LaunchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void beforeTheStartTheClockCountsDownWithTheWelcomeTextAndTheButtonsOpenTheirScreens() {
        // 2 × 24 × 60 + 3 × 60 + 30 = 3090 minutes, which the clock splits into 02 days, 03 hours
        // and 30 minutes.
        AppHost.raceStartsIn(2 * 24 * 60 + 3 * 60 + 30);
        final LaunchActivity a = home();
        // Waits for both the countdown and a non-empty welcome text, as each appears on its own.
        AppHost.await(() -> a.findViewById(R.id.launch_countdown).isShown() && text(a, R.id.launch_welcome_message).length() > 0);

        assertEquals("Race day: Sunday 12 April 2015", text(a, R.id.launch_welcome_message));
        assertEquals("02", text(a, R.id.launch_countdown_days));
        assertEquals("03", text(a, R.id.launch_countdown_hours));
        // 30 minutes to go, or a second less once the clock has ticked
        assertTrue(text(a, R.id.launch_countdown_minutes).matches("29|30"));
        assertFalse(a.findViewById(R.id.launch_countup).isShown());

        a.findViewById(R.id.launch_button_news).performClick();
        // Each intent is read right after its click, so each button starts its screen at once.
        assertEquals(NewsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.launch_button_runners).performClick();
        assertEquals(BrightonFriendsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.launch_button_course).performClick();
        assertEquals(BrightonMapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inTheLastMinuteTheClockStillCountsDown() {
        // One minute to go: hours read 00, and minutes may read 00 or 01 depending on when the
        // reading is taken.
        AppHost.raceStartsIn(1);
        final LaunchActivity a = home();
        AppHost.await(() -> a.findViewById(R.id.launch_countdown).isShown());

        assertEquals("00", text(a, R.id.launch_countdown_hours));
        assertTrue(text(a, R.id.launch_countdown_minutes).matches("0[01]"));
    }

    @Test
    public void afterTheStartTheClockCountsUp() {
        // Started 75 minutes ago, so the count-up reads 01:15, or 01:16 if a minute passes during
        // the test, then the seconds.
        AppHost.raceStartsIn(-75);
        final LaunchActivity a = home();
        AppHost.await(() -> a.findViewById(R.id.launch_countup).isShown());

        assertTrue(text(a, R.id.launch_countup_count).matches("01:1[56]:\\d\\d"));
        // After the start the countdown is GONE and takes no space, not just hidden.
        assertEquals(View.GONE, a.findViewById(R.id.launch_countdown).getVisibility());
    }

    @Test
    public void aScreenToastsWhenTheConnectionDropsAndComesBack() {
        AppHost.raceStartsIn(60);
        home();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection; the broadcast makes the app check the network
        // again.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Internet Unavailable. Sorry, not all content is available offline.", ShadowToast.getTextOfLatestToast());

        // A connected Wi-Fi network restores the connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waiting for a second toast keeps the first toast's text from passing this check.
        AppHost.await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Internet is available. The connection has been restored.", ShadowToast.getTextOfLatestToast());
    }
}
