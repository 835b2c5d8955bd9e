package net.fenrozo.racedata.geojson;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class Feature {
	private final GeoJSONType type = GeoJSONType.Feature;
	private Object id;
	private Geometry geometry;
	private JSONObject properties = new JSONObject();
	
	/**
	 * Returns null for null input. The type check is case sensitive and rejects any type other
	 * than Feature.
	 */
	public static Feature featureFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		
		String type = JSONHelper.getString(o, "type");
		
		if (StringUtils.isBlank(type)) {
			throw new GeoJSONException("No GeoJSON type spectified");
		} else if (!type.equals(GeoJSONType.Feature.name)) {
			throw new GeoJSONException("Attempted to create a Feature object, but the type is " + type);
		}
		
		Feature result = new Feature();
		
		// The id is read as a string, so getId yields a String whatever type the caller asks for.
		result.id = JSONHelper.getString(o, "id");
		
		result.geometry = JSONHelper.getObject(o, "geometry", new Transformer<JSONObject, Geometry>() {

			@Override
			public Geometry transform(JSONObject input) {
				return Geometry.geometryFromJSONObject(input);
			}
			
		});
		
		// This replaces the default empty object, so properties can end up null; getProperty
		// checks for that.
		result.properties = JSONHelper.getObject(o, "properties");
		
		return result;
	}
	
	/**
	 * Return the GeoJSON type of this object, which is Feature.
	 * 
	 * @return GeoJSONType.Feature
	 */
	public GeoJSONType getType() {
		return type;
	}

	/**
	 * @return the ID
	 */
	@SuppressWarnings("unchecked")
	public <T> T getId() {
		// The cast is unchecked, so a wrong type argument only fails at the caller's assignment.
		return (T) id;
	}

	/**
	 * @return the Geometry object
	 */
	@SuppressWarnings("unchecked")
	public <G extends Geometry> G getGeometry() {
		// The caller picks the subclass; a mismatch throws ClassCastException at the call site,
		// not here.
		return (G) geometry;
	}

	/**
	 * Get a property from the GeoJSON properties field, converted to the desired data type
	 * 
	 * @param property - The property we want to retrieve
	 * @return the converted property value
	 */
	public <T> T getProperty(String property) {
		return properties != null ? (T) JSONHelper.getObject(properties, property) : null;
	}
}
