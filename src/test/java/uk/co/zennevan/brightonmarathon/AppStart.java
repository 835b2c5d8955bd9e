package uk.co.zennevan.brightonmarathon;

import android.app.Activity;
import android.content.Intent;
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
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.raceStartsIn(Long.parseLong(System.getProperty("start.minutes", "90")));
        System.out.println("Race-data stand-in on " + AppHost.SERVER.baseUrl());
        AppHost.startService();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        final Activity activity = AppHost.launch(home, launcher);
        final TextView welcome = activity.findViewById(R.id.launch_welcome_message);
        AppHost.await(() -> welcome.getText().length() > 0
                && (activity.findViewById(R.id.launch_countdown).isShown() || activity.findViewById(R.id.launch_countup).isShown()));
        System.out.println("On screen (" + activity.getClass().getSimpleName() + "):");
        for (String text : AppHost.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = AppHost.screenshot(activity, "home");
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
