package net.fenrozo.racedata.geojson;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MultiPoint extends Geometry {
	/**
	 * Unlike LineString, there is no empty default, so this stays null unless it is parsed or set
	 * directly.
	 */
	public List<Coordinates> coordinates;

	public MultiPoint() {
		super(GeoJSONType.MultiPoint);
	}
	
	/**
	 * @param jo - The JSON object that contains the MultiPoint geometry data
	 * @return The MultiPoint object based on the GeoJSON type data (or null if the provided JSON object is null)
	 * @see MultiPoint
	 * @throws GeoJSONException If there is no GeoJSON type value in the given JSON object, or if the given JSON object
	 * does not have the correct GeoJSON type
	 */
	public static MultiPoint multiPointFromJSONObject(JSONObject jo) {
		// Return null if the given JSONObject is null
		if (jo == null) {
			return null;
		}
		
		// Get the GeoJSON type data from the JSON object
		String type = JSONHelper.getString(jo, "type");
		
		// Throw an exception if the type is blank (shouldn't be) or if the type is wrong (we cannot create a MultiPoint
		// from a JSON object that refers to a different type
		if (StringUtils.isBlank(type)) {
			throw new GeoJSONException("No GeoJSON type spectified");
		}
		
		// Accepts either a MultiPoint or a plain Point, so callers get a uniform MultiPoint.
		if (type.equals(GeoJSONType.MultiPoint.name)) {
			MultiPoint result = new MultiPoint();
			
			// This is read through getObject instead of getList, passing the whole array to
			// coordinatesListFromJSONArray.
			result.coordinates = JSONHelper.getObject(jo, "coordinates", new Transformer<JSONArray, List<Coordinates>>() {

				/**
				 * Convert the JSON array to a List of Coordinates objects.
				 * 
				 * @param array - The JSON array that we want to convert to a List of Coordinates objects
				 * @return The newly constructed List of Coordinates objects
				 * @see Coordinates.coordinatesListFromJSONArray
				 */
				@Override
				public List<Coordinates> transform(JSONArray array) {
					return Coordinates.coordinatesListFromJSONArray(array);
				}
				
			});
			
			return result;
		} else if (type.equals(GeoJSONType.Point.name)) {
			// pointFromJSONObject cannot return null here because jo is non-null.
			return Point.pointFromJSONObject(jo).toMultiPoint();
		} else {
			throw new GeoJSONException("Attempted to create a MultiPoint object, but the type is " + type);
		}
	}
	
	/**
	 * Convert this MultiPoint to a List of Point objects.
	 * 
	 * @return the newly constructed List of Point objects
	 * @see Point
	 */
	public List<Point> toPoints() {
		List<Point> result = new ArrayList<>();
		
		// This throws NullPointerException if coordinates was never set.
		for (Coordinates c : coordinates) {
			Point point = new Point();
			
			point.coordinates = c;
			
			result.add(point);
		}
		
		return result;
	}
}
