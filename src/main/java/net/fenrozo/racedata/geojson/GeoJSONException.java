/*
 * Unchecked error the GeoJSON parsers throw for blank or wrong types or short coordinates.
 */
package net.fenrozo.racedata.geojson;

public class GeoJSONException extends RuntimeException {
	public GeoJSONException(String detailMessage) {
		super(detailMessage);
	}
	
	public GeoJSONException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
