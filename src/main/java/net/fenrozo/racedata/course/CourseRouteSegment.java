/*
 * One line of a route as WGS84 points, tagged with its race id.
 */
package net.fenrozo.racedata.course;

import java.util.List;

import net.fenrozo.racedata.geojson.WGS84Coordinates;

public class CourseRouteSegment {
    public String id;
    public int raceId;
    public List<WGS84Coordinates> coordinates;
}
