/*
 * Route made of drawn segments and distance markers, both empty lists by default.
 */
package net.fenrozo.racedata.course;

import java.util.Collections;
import java.util.List;

public class CourseRoute {
    public List<CourseRouteSegment> segments = Collections.emptyList();
    public List<DistanceMarker> distanceMarkers = Collections.emptyList();
}
