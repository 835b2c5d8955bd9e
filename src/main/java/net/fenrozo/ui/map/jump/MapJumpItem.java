/*
 * Describes one entry in the jump dialog, either a place with fixed coordinates or a runner
 * identified by key. The factory methods set only the fields their type uses, and jump dispatches
 * on type to the matching delegate call.
 */
package net.fenrozo.ui.map.jump;

import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.map.display.MapJumpDelegate;

class MapJumpItem {

    enum Type {
        PLACE, RUNNER;
    }


    final Type type;
    final String title;
    final String subtitle;
    final boolean enabled;
    /**
     * Set only for PLACE items; RUNNER items keep 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Set only for RUNNER items; null for PLACE items.
     */
    private RunnerKey runnerKey;


    static MapJumpItem createPlaceItem(String name, double latitude, double longitude) {
        MapJumpItem item = new MapJumpItem(Type.PLACE, name, null, true);
        item.latitude = latitude;
        item.longitude = longitude;
        return item;
    }

    static MapJumpItem createRunnerItem(Runner runner) {
        // A runner with no location data is marked disabled and given a subtitle saying why.
        boolean enabled = runner.getLocationData() != null;
        String msg = enabled ? null : "Estimated location not available";

        MapJumpItem item = new MapJumpItem(Type.RUNNER, runner.getName(), msg, enabled);
        item.runnerKey = runner.getKey();
        return item;
    }


    MapJumpItem(Type type, String title, String subtitle, boolean enabled) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    void jump(MapJumpDelegate delegate) {
        switch (type) {
            case PLACE:
                delegate.jumpToCoordinate(latitude, longitude);
                break;
            case RUNNER:
                delegate.jumpToMapRunner(runnerKey);
                break;
        }
    }

}
