package net.fenrozo.racedata.geojson;

import java.util.List;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.Transformer;
import org.json.JSONArray;

public class Coordinates {
	public final double x;
	public final double y;
	public final double z;
	
	public Coordinates(double x, double y) {
		// A 2D point stores NaN as its Z, the same value the JSON parser uses for a missing third
		// element.
		this(x, y, Double.NaN);
	}
	
	public Coordinates(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Convert the coordinates to a WGS84Coordinates object by interpreting the X and Y values as longitude and latitude, respectively.
	 * 
	 * @return The converted WGS84Coordinates object
	 * @see WGS84Coordinates
	 */
	public WGS84Coordinates toWGS84() {
		// The order is swapped on purpose: GeoJSON gives longitude first, but WGS84Coordinates
		// takes latitude first.
		return new WGS84Coordinates(y, x);
	}
	
	/**
	 * Create a Coordinates object from a JSONArray with at least 2 elements.
	 * 
	 * @param array - The JSONArray we want to convert to a Coordinates object
	 * @return The newly constructed object
	 * @throws GeoJSONException If the array contains fewer than 2 elements
	 */
	public static Coordinates coordinatesFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		
		// A null array gives null rather than an exception; only a non-null array that is too
		// short is an error.
		if (array.length() < 2) {
			throw new GeoJSONException("Unable to convert coordinates from array - it does not have at least 2 elements");
		}
		
		Double x = array.optDouble(0);
		Double y = array.optDouble(1);
		// An absent third element becomes NaN, so 2D and 3D positions parse alike. With the array
		// [13.4, 52.5], z is NaN.
		Double z = array.optDouble(2, Double.NaN);
		
		return new Coordinates(x, y, z);
	}
	
	public static List<Coordinates> coordinatesListFromJSONArray(JSONArray array) {
		return JSONHelper.getList(array, new Transformer<JSONArray, Coordinates>() {

			@Override
			public Coordinates transform(JSONArray input) {
				return coordinatesFromJSONArray(input);
			}
			
		});
	}
}
