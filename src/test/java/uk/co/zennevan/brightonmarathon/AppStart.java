package uk.co.zennevan.brightonmarathon;

import android.app.Activity;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import net.fenrozo.brighton.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the race-data stand-in, the app under Robolectric as Android would run it, and its
 * home screen printed and drawn to a PNG. Run from the README:
 * mvn -q test -Dtest=AppStart -Dstart.minutes=90
 * With -Dtap=ID[:ROW],... it then taps, screen by screen, the view with that id (a list's row
 * when ROW is given; the id "list" names the screen's first list), follows the screen each tap
 * starts, and shows it the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The default, 90, puts the race start an hour and a half from now.
        AppHost.raceStartsIn(Long.parseLong(System.getProperty("start.minutes", "90")));
        System.out.println("Race-data stand-in on " + AppHost.SERVER.baseUrl());
        AppHost.startService();
        // The home activity is whatever the manifest names as launcher, so its class is looked up
        // rather than written here.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        final Activity activity = AppHost.launch(home, launcher);
        final TextView welcome = activity.findViewById(R.id.launch_welcome_message);
        // Which of the countdown and countup shows depends on whether the start has passed; either
        // one means the home screen has loaded.
        AppHost.await(() -> welcome.getText().length() > 0
                && (activity.findViewById(R.id.launch_countdown).isShown() || activity.findViewById(R.id.launch_countup).isShown()));
        show(activity, "home");
        Activity screen = activity;
        int step = 0;
        // With no tap property, split gives one empty string, which is skipped.
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            String[] parts = tap.split(":");
            // getIdentifier answers 0 for a name with no such id, such as "list".
            int id = screen.getResources().getIdentifier(parts[0], "id", screen.getPackageName());
            // "list" names the screen's first list, for lists without an id
            View view = id != 0 ? screen.findViewById(id) : AppHost.find(screen.getWindow().getDecorView(), ListView.class);
            System.out.println("Tap " + tap);
            if (parts.length > 1) {
                int row = Integer.parseInt(parts[1]);
                ((ListView) view).performItemClick(null, row, row);
            } else {
                view.performClick();
            }
            AppHost.settle();
            // Robolectric only records a started activity; one with a class is launched here and
            // becomes the next screen, and any other is only printed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = AppHost.launch(c, next);
                AppHost.settle();
            } else if (next != null) {
                System.out.println("Started: " + next + (next.getExtras() != null ? " " + next.getExtras() : ""));
            }
            // Every tap gets a screenshot (step1, step2, ...), even one that changed no screen.
            show(screen, "step" + ++step);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("On screen (" + activity.getClass().getSimpleName() + ", " + activity.getTitle() + "):");
        for (String text : AppHost.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = AppHost.screenshot(activity, name);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
