package net.fenrozo.racedata.geojson;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public abstract class Geometry {
	public final GeoJSONType type;
	
	protected Geometry(GeoJSONType type) {
		this.type = type;
	}
	
	/**
	 * @param o - The JSON object that contains the geometry data
	 * @return The geometry object (Point, MultiPoint, LineString, or MultiLineString) based on the GeoJSON type data (or null if the
	 * provided JSON object is null)
	 * @see Point
	 * @see MultiPoint
	 * @see LineString
	 * @see MultiLineString
	 * @throws GeoJSONException If there is no GeoJSON type value in the given JSON object, or if the given JSON object
	 * does not have one of the supported types
	 */
	public static Geometry geometryFromJSONObject(JSONObject o) {
		// Return null if the given JSONObject is null
		if (o == null) {
			return null;
		}
		
		// Get the GeoJSON type data from the JSON object
		String type = JSONHelper.getString(o, "type");
		
		// Throw an exception if the type is blank (shouldn't be) or if the type represents an object class that we do not support
		if (StringUtils.isBlank(type)) {
			throw new GeoJSONException("No GeoJSON type spectified");
		} else if (type.equals(GeoJSONType.MultiPoint.name)) {
			return MultiPoint.multiPointFromJSONObject(o); 
		} else if (type.equals(GeoJSONType.Point.name)) {
			return Point.pointFromJSONObject(o);
		} else if (type.equals(GeoJSONType.MultiLineString.name)) {
			return MultiLineString.multiLineStringFromJSONObject(o);
		} else if (type.equals(GeoJSONType.LineString.name)) {
			return LineString.lineStringFromJSONObject(o);
		} else {
			// Any other GeoJSON type, such as Polygon, is rejected here rather than ignored.
			throw new GeoJSONException("Unknown GeoJSON type: " + type);
		}
	}

}
