/*
 * GeoJSON feature data for one race, identified by event and race ids.
 */
package net.fenrozo.racedata.map;

import net.fenrozo.racedata.geojson.FeatureCollection;

public class RaceLayer {
	public int eventId;
	public int raceId;
	public String name;
	
	public FeatureCollection data;
	
}
