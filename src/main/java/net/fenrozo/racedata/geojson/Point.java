package net.fenrozo.racedata.geojson;

import java.util.Collections;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Point extends Geometry {
	/**
	 * Null until set. A Point built with new has no coordinates.
	 */
	public Coordinates coordinates;

	public Point() {
		super(GeoJSONType.Point);
	}
	
	/**
	 * Convert this Point into a MultiPoint object by adding this point's coordinates to the newly constructed MultiPoint's
	 * "coordinates" field, in the form of a List containing a single Coordinates object.
	 * 
	 * @return The MultiPoint object
	 * @see MultiPoint
	 */
	public MultiPoint toMultiPoint() {
		MultiPoint result = new MultiPoint();
		
		// A null coordinates value gives a one-element list that holds null.
		result.coordinates = Collections.singletonList(coordinates);
		
		return result;
	}
	
	/**
	 * @param jo - The JSON object that contains the Point geometry data
	 * @return The Point object based on the GeoJSON type data (or null if the provided JSON object is null)
	 * @see Point
	 * @throws GeoJSONException If there is no GeoJSON type value in the given JSON object, or if the given JSON object
	 * does not have the correct GeoJSON type
	 */
	public static Point pointFromJSONObject(JSONObject jo) {
		// Return null if the given JSONObject is null
		if (jo == null) {
			return null;
		}
		
		// Get the GeoJSON type data from the JSON object
		String type = JSONHelper.getString(jo, "type");
		
		// Throw an exception if the type is blank (shouldn't be) or if it is wrong (we are trying to create a Point
		// from a JSON object that refers to a different type than Point
		if (StringUtils.isBlank(type)) {
			throw new GeoJSONException("No GeoJSON type spectified");
		} else if (!type.equals(GeoJSONType.Point.name)) {
			throw new GeoJSONException("Attempted to create a Point object, but the type is " + type);
		}
		
		Point result = new Point();
		
		// Get the Coordinates object represented by the Point's "coordinates" field
		result.coordinates = JSONHelper.getObject(jo, "coordinates", new Transformer<JSONArray, Coordinates>() {

			/**
			 * Convert the JSON array to a Coordinates object.
			 * 
			 * @param array - The JSON array that we want us to convert to a Coordinates object
			 * @return The newly constructed Coordinates object
			 * @see Coordinates.coordinatesFromJSONArray
			 */
			@Override
			public Coordinates transform(JSONArray array) {
				return Coordinates.coordinatesFromJSONArray(array);
			}
			
		});
		
		return result;
	}
}
