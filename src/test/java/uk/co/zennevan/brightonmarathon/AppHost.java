package uk.co.zennevan.brightonmarathon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.fenrozo.racedata.RacedataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import racedataserver.RacedataServer;

/**
 * What Android does for the app, done the way the start does it: the race-data stand-in on
 * loopback with the API setting pointed at it, the manifest's permissions granted, and
 * RacedataService created and handed to every bindService.
 */
public final class AppHost {
    /**
     * Started once per JVM in the static block and shared by every test class that uses AppHost.
     */
    public static final RacedataServer SERVER;

    static {
        try {
            // Port 0 lets the system choose a free port. The data folder path is relative to the
            // working directory.
            SERVER = new RacedataServer(new File("stubs/racedataserver/data"), System.currentTimeMillis()).start(0);
        } catch (Exception e) {
            // A static block cannot throw a checked exception. After this, AppHost fails to load
            // for every test.
            throw new ExceptionInInitializerError(e);
        }
        // Set after start() so the URL carries the chosen port, and before any service can be
        // started through this class.
        System.setProperty("racedata.api", SERVER.baseUrl());
    }

    private AppHost() {
    }

    /** Sets the race start, minutes from now (negative once the race has begun). */
    public static void raceStartsIn(long minutes) {
        // For example, -300 minutes is 300 × 60000 ms, putting the start five hours before now.
        SERVER.setRaceStart(System.currentTimeMillis() + minutes * 60000L);
    }

    public static RacedataService startService() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the service is created, so it finds them in place.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "com.google.android.c2dm.permission.RECEIVE");
        // Android keeps the last connectivity change sticky, and hands it to each new receiver
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setupService creates the service and runs its onCreate.
        RacedataService service = Robolectric.setupService(RacedataService.class);
        // From here on, any bindService for RacedataService gets this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RacedataService.class), service.onBind(null));
        return service;
    }

    /** Starts an activity as Android would, from its intent, with the service already bound. */
    public static <T extends android.app.Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; the focus change
        // then arrives as when its window gains focus.
        return Robolectric.buildActivity(activityClass, intent).setup().windowFocusChanged(true).get();
    }

    /** The texts of the shown text views under the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Invisible and gone views are skipped with their whole subtree, and empty text views are
        // left out.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The first view of the type under the view, depth first, or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        // The view itself is checked first, so a root of the type is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the list whose texts include the text, and answers its position. */
    public static int tapRow(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // With a null convertView the adapter builds a fresh row. The position is also passed
            // as the id.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Draws the activity's window into target/screenshots/NAME.png and answers the file. */
    public static File screenshot(android.app.Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which a window not yet laid out has; so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the step with the race-data stand-in off the network, then puts it back on its port. */
    public static void whileServerIsDown(Runnable step) {
        String url = SERVER.baseUrl();
        SERVER.stop();
        try {
            step.run();
        } finally {
            try {
                // The text after the last ':' of the base URL must be the port alone. Restarting
                // on that same port keeps the URL the app was given valid.
                SERVER.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
            } catch (java.io.IOException e) {
                // A failed restart becomes a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the service and the screen with the stand-in down, until the error layout has taken
     * the place of the view goneId; then, with the stand-in back, sends the broadcast that
     * refreshes the screen silently. Gives the texts on screen after that.
     */
    public static List<String> textsAfterASilentRefreshOfAFailedLoad(Class<? extends android.app.Activity> type, Intent intent, int goneId, Intent broadcast) {
        final android.app.Activity[] screen = new android.app.Activity[1];
        whileServerIsDown(() -> {
            startService();
            screen[0] = launch(type, intent);
            // The lookup answers null once the error layout has replaced goneId.
            await(() -> screen[0].findViewById(goneId) == null);
        });
        LocalBroadcastManager.getInstance(screen[0]).sendBroadcast(broadcast);
        // settle rather than await: a silent refresh may change nothing on screen, so there is no
        // condition to wait for.
        settle();
        return texts(screen[0].findViewById(android.R.id.content));
    }

    /** Runs the main looper until what the screens fetch has arrived: three seconds. */
    public static void settle() {
        long end = System.currentTimeMillis() + 3000;
        // Always runs the full three seconds, even if everything has already arrived.
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            // The condition is checked before the first idle, so one that already holds returns at
            // once.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // the looper's clock moves on too, so delayed posts (the home clock's tick) run
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown as it is, so a timeout is not wrapped again. Other exceptions from the
            // condition become failures.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
