package net.fenrozo.racedata.geojson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class FeatureCollection {
	private final GeoJSONType type = GeoJSONType.FeatureCollection;
	/**
	 * Starts as an empty list, so a FeatureCollection made without parsing still has a non-null
	 * list to iterate.
	 */
	private List<Feature> features = Collections.emptyList();
	
	/**
	 * Shared stateless instance, so it can be handed to JSONHelper wherever a collection is nested
	 * in other JSON.
	 */
	public static final Transformer<JSONObject, FeatureCollection> jsonObjectToFeatureCollectionTransformer = new Transformer<JSONObject, FeatureCollection>() {

		/**
		 * Convert the JSON object to a FeatureCollection object.
		 * 
		 * @param featureCollectionJson - The JSON object that contains the feature collection data
		 * @returns The FeatureCollection object based on the GeoJSON type data (or null if the provided JSON object is null)
		 * @see FeatureCollection
		 * @throws GeoJSONException If there is no GeoJSON type value in the given JSON object, or if the given JSON object
		 * does not have the correct GeoJSON type
		 */
		@Override
		public FeatureCollection transform(JSONObject featureCollectionJson) {
			return featureCollectionFromJSONObject(featureCollectionJson);
		}
		
	};
	
	public static FeatureCollection featureCollectionFromJSONObject(JSONObject o) {
		// Return null if the given JSONObject is null
		if (o == null) {
			return null;
		}
		
		// Get the GeoJSON type data from the JSON object
		String type = JSONHelper.getString(o, "type");
		
		// Throw an exception if the type is blank (shouldn't be) or if it is wrong (we are trying to create a FeatureCollection
		// from a JSON object that refers to a different type than FeatureCollection)
		if (StringUtils.isBlank(type)) {
			throw new GeoJSONException("No GeoJSON type spectified");
		} else if (!type.equals(GeoJSONType.FeatureCollection.name)) {
			throw new GeoJSONException("Attempted to create a FeatureCollection object, but the type is " + type);
		}
		
		FeatureCollection result = new FeatureCollection();
		
		// Get the list of Feature objects from the Collection
		result.features = JSONHelper.getList(o, "features", new Transformer<JSONObject, Feature>() {

			/**
			 * Convert the JSON object to a Feature object.
			 * 
			 * @param featureJson - The JSON object that contains the Feature data
			 * @returns The Feature object based on the given JSON object's GeoJSON type data (or null if the provided JSON object is null)
			 * @see Feature
			 * @throws GeoJSONException If there is no GeoJSON type value in the given JSON object, or if the given JSON object
			 * does not have the correct GeoJSON type
			 */
			@Override
			public Feature transform(JSONObject featureJson) {
				return Feature.featureFromJSONObject(featureJson);
			}
			
		});
		
		return result;
	}
	
	/**
	 * Return the GeoJSON type of this object, i.e. FeatureCollection.
	 * 
	 * @return GeoJSONType.FeatureCollection
	 */
	public GeoJSONType getType() {
		return type;
	}
	
	/**
	 * @return an unmodifiableList of the features.
	 */
	public List<Feature> getFeatures() {
		// Wraps the list on each call rather than copying it, so callers see the list read-only.
		// The null check covers a null result from JSONHelper.getList.
		return features != null ? Collections.unmodifiableList(features) : null;
	}
	
	/**
	 * Return a List containing the transformed features.
	 * 
	 * @param transformer - Transformer used to convert the features
	 * @return the transformed features (or null if there are no features)
	 */
	public <T> List<T> getFeatures(Transformer<Feature, T> transformer) {
		// Null features give null rather than an empty list, matching getFeatures().
		if (features == null) {
			return null;
		} else {
			// The result keeps the order of the features, one output per feature, and the
			// transformer's null results are kept as well.
			List<T> result = new ArrayList<>(features.size());
			
			for (Feature feature : features) {
				result.add(transformer.transform(feature));
			}
			
			return result;
		}
	}
}
