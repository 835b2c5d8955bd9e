package net.fenrozo.racedata.route;

/**
 * Represents an estimated location along a route, and a human-readable label broadly describing that point
 * in units known to the user.
 */
public class EstimatedLocation {

	/**
	 * Already formatted for display, for example "3.1 miles" or "5.0 km"; empty when the route's
	 * measurement is neither metric nor imperial.
	 */
	public final String distance;
	public final double latitude;
	public final double longitude;

	public EstimatedLocation(String distance, double latitude, double longitude) {
		this.distance = distance;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return String.format("[%f,%f %s]", latitude, longitude, distance);
	}

}
