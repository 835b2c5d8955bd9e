package net.fenrozo.racedata.route;

/**
 * Represents a segment within a route, this simply stores a start point and finish point.
 */
public class RouteSegment {

	public final RoutePoint start;
	public final RoutePoint finish;

	public RouteSegment(RoutePoint start, RoutePoint finish) {
		this.start = start;
		this.finish = finish;
	}
}
