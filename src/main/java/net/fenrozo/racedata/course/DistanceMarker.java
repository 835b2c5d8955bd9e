/*
 * Named WGS84 point on a race route, tagged with its race id.
 */
package net.fenrozo.racedata.course;

import net.fenrozo.racedata.geojson.WGS84Coordinates;

public class DistanceMarker {
    public WGS84Coordinates coordinate;
    public int raceId;
    public String name;
}
