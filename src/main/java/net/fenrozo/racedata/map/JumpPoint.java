/*
 * Pairs a display name with a GeoJSON point on the map.
 */
package net.fenrozo.racedata.map;

import net.fenrozo.racedata.geojson.Point;

public class JumpPoint {
	public String name;
	public Point point;
	
}
