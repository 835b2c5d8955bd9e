package net.fenrozo.racedata.route;

/**
 * Represents a single point along a route, identified by GPS coordinates and a 'distance' measurement from the start.
 */
public class RoutePoint {

	public final double latitude;
	public final double longitude;
	public final double distance;

	public RoutePoint(double latitude, double longitude, double distance) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
	}

	@Override
	public String toString() {
		return String.format("[RoutePoint (%.3f,%.3f) distance=%.1f]", latitude, longitude, distance);
	}

}
