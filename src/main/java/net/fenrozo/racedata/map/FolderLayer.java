/*
 * A map layer with display flags, optional JSON properties and GeoJSON feature data; property
 * lookups give false or null whenever no properties object is set.
 */
package net.fenrozo.racedata.map;

import net.fenrozo.racedata.JSONHelper;
import net.fenrozo.racedata.geojson.FeatureCollection;

import org.json.JSONObject;

public class FolderLayer {
	public String key;
	public String name;
	public boolean startVisible;
	public boolean optional;
	
	public JSONObject properties;
	
	public FeatureCollection data;
	

	public boolean hasProperty(String key) {
		return (properties != null && JSONHelper.getObject(properties, key) != null);
	}
	

	public <T> T getProperty(String key) {
		return (properties != null ? JSONHelper.<T>getObject(properties, key) : null);
	}
	
}
