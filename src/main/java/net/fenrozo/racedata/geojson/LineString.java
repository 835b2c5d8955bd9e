package net.fenrozo.racedata.geojson;

import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LineString extends Geometry {
	/**
	 * Starts as an empty list so that toMultiLineString never wraps a null list when nothing was
	 * parsed.
	 */
	public List<Coordinates> coordinates = Collections.emptyList();

	public LineString() {
		super(GeoJSONType.LineString);
	}
	
	/**
	 * Convert this LineString object to a MultiLineString object by adding the coordinates to the "coordinates"
	 * field of the MultiLineString.
	 * 
	 * @return The newly constructed MultiLineString object
	 * @see MultiLineString
	 */
	public MultiLineString toMultiLineString() {
		MultiLineString result = new MultiLineString();
		
		// The result wraps this list without copying it, and the singleton outer list cannot be
		// resized.
		result.coordinates = Collections.singletonList(coordinates);
		
		return result;
	}
	
	/**
	 * @param o - The JSON object that contains the LineString geometry data
	 * @return The LineString object based on the GeoJSON type data (or null if the provided JSON object is null)
	 * @see LineString
	 * @throws GeoJSONException If there is no GeoJSON type value in the given JSON object, or if the given JSON object
	 * does not have the correct GeoJSON type
	 */
	public static LineString lineStringFromJSONObject(JSONObject o) {
		// Return null if the given JSONObject is null
		if (o == null) {
			return null;
		}
		
		// Get the GeoJSON type data from the JSON object
		String type = JSONHelper.getString(o, "type");
		
		// Throw an exception if the type is blank (shouldn't be) or if it is wrong (we are trying to create a LineString
		// from a JSON object that refers to a different type than LineString
		if (StringUtils.isBlank(type)) {
			throw new GeoJSONException("No GeoJSON type spectified");
		} else if (!type.equals(GeoJSONType.LineString.name)) {
			// Only LineString is accepted here; MultiLineString's factory is the one that widens a
			// LineString.
			throw new GeoJSONException("Attempted to create a LineString object, but the type is " + type);
		}
		
		LineString result = new LineString();
		
		// Get the list of Coordinates objects from the LineString's "coordinates" field
		result.coordinates = JSONHelper.getList(o, "coordinates", new Transformer<JSONArray, Coordinates>() {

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
