package net.fenrozo.racedata.geojson;

/**
 * The GeoJSON object types that are read, each with its type string.
 */
public enum GeoJSONType {
	Feature("Feature"),
	FeatureCollection("FeatureCollection"),
	Point("Point"),
	MultiPoint("MultiPoint"),
	LineString("LineString"),
	MultiLineString("MultiLineString");

	/**
	 * Holds the type string exactly as spelled, identical to each constant's name.
	 */
	public final String name;

	private GeoJSONType(String name) {
		this.name = name;
	}
}
