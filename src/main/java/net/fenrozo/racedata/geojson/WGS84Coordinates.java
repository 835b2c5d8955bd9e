/*
 * Immutable latitude/longitude pair; Coordinates.toWGS84 fills it with y as latitude, x as
 * longitude.
 */
package net.fenrozo.racedata.geojson;

public class WGS84Coordinates {
	public final double latitude;
	public final double longitude;
	
	public WGS84Coordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
