/*
 * Callbacks for jumping to a coordinate pair or to a runner key.
 */
package net.fenrozo.ui.map.display;

import net.fenrozo.racedata.runners.RunnerKey;

public interface MapJumpDelegate {
    public void jumpToCoordinate(double latitude, double longitude);
    public void jumpToMapRunner(RunnerKey runnerKey);
}
