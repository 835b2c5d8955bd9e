package uk.co.zennevan.brightonmarathon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.io.File;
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
    public static final RacedataServer SERVER;

    static {
        try {
            SERVER = new RacedataServer(new File("stubs/racedataserver/data"), System.currentTimeMillis()).start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("racedata.api", SERVER.baseUrl());
    }

    private AppHost() {
    }

    /** Sets the race start, minutes from now (negative once the race has begun). */
    public static void raceStartsIn(long minutes) {
        SERVER.setRaceStart(System.currentTimeMillis() + minutes * 60000L);
    }

    public static RacedataService startService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "com.google.android.c2dm.permission.RECEIVE");
        RacedataService service = Robolectric.setupService(RacedataService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RacedataService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
