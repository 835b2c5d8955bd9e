package net.fenrozo.racedata.geojson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MultiLineString extends Geometry {
	public List<List<Coordinates>> coordinates = Collections.emptyList();
	
	/**
	 * Shared stateless transformer for JSONHelper calls that expect MultiLineString values.
	 */
	public static final Transformer<JSONObject, MultiLineString> jsonObjectToMultiLineStringTransformer = new Transformer<JSONObject, MultiLineString>() {

		/**
		 * Convert the JSON object to a MultiLineString object.
		 * 
		 * @param jo - The JSON object that contains the MultiLineString geometry data
		 * @returns The MultiLineString object based on the GeoJSON type data (or null if the provided JSON object is null)
		 * @see MultiLineString
		 * @throws GeoJSONException If there is no GeoJSON type value in the given JSON object, or if the given JSON object
		 * does not have the correct GeoJSON type
		 */
		@Override
		public MultiLineString transform(JSONObject jo) {
			return multiLineStringFromJSONObject(jo);
		}
		
	};

	public MultiLineString() {
		super(GeoJSONType.MultiLineString);
	}
	
	/**
	 * @param source - The JSON object that contains the MultiLineString geometry data
	 * @return The MultiLineString object based on the GeoJSON type data (or null if the provided JSON object is null)
	 * @see MultiLineString
	 * @throws GeoJSONException If there is no GeoJSON type value in the given JSON object, or if the given JSON object
	 * does not have the correct GeoJSON type
	 */
	public static MultiLineString multiLineStringFromJSONObject(JSONObject source) {
		// Return null if the given JSONObject is null
		if (source == null) {
			return null;
		}
		
		// Get the GeoJSON type data from the JSON object
		String type = JSONHelper.getString(source, "type");
		
		// Throw an exception if the type is blank (shouldn't be) or if the type is wrong (we cannot create a MultiLineString
		// from a JSON object that refers to a different type
		if (StringUtils.isBlank(type)) {
			throw new GeoJSONException("No GeoJSON type spectified");
		}
		
		// Accepts either a MultiLineString or a plain LineString, so callers get a uniform
		// MultiLineString.
		if (type.equals(GeoJSONType.MultiLineString.name)) {
			MultiLineString result = new MultiLineString();
			
			// Each inner array is one line's positions. Every position needs at least two elements
			// or a GeoJSONException is thrown.
			result.coordinates = JSONHelper.getList(source, "coordinates", new Transformer<JSONArray, List<Coordinates>>() {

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
		} else if (type.equals(GeoJSONType.LineString.name)) {
			// lineStringFromJSONObject cannot return null here because source is non-null, so
			// calling toMultiLineString on its result is fine.
			return LineString.lineStringFromJSONObject(source).toMultiLineString();
		} else {
			throw new GeoJSONException("Attempted to create a MultiLineString object, but the type is " + type);
		}
		
	}
	
	/**
	 * Convert this MultiLineString to a List of LineString objects.
	 * 
	 * @return the newly constructed List of LineString objects
	 * @see LineString
	 */
	public List<LineString> toLineStrings() {
		// Each LineString shares its inner list with this object rather than copying it, so
		// changes show in both.
		List<LineString> result = new ArrayList<>();
		
		for (List<Coordinates> c : coordinates) {
			LineString lineString = new LineString();
			
			lineString.coordinates = c;
			
			result.add(lineString);
		}
		
		return result;
	}
}
