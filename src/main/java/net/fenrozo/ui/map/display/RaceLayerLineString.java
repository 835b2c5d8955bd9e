/*
 * Flattens a race layer's GeoJSON features into one entry per line string, keeping the layer and
 * feature with each. The map helper draws these entries as polylines that are visible while the
 * layer's race id passes the filter.
 */
package net.fenrozo.ui.map.display;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.geojson.Feature;
import net.fenrozo.racedata.geojson.LineString;
import net.fenrozo.racedata.geojson.MultiLineString;
import net.fenrozo.racedata.map.RaceLayer;

public class RaceLayerLineString {
    public RaceLayer layer;
    public Feature feature;
    public LineString lineString;

    public RaceLayerLineString(RaceLayer layer, Feature feature, LineString lineString) {
        this.layer = layer;
        this.feature = feature;
        this.lineString = lineString;
    }

    /**
     * Returns an empty list when the layer has no data; geometries that are not line strings are
     * dropped.
     */
    static List<RaceLayerLineString> buildAllFromLayer(RaceLayer layer) {
        List<RaceLayerLineString> result = new ArrayList<RaceLayerLineString>();
        if(layer.data != null) {
            for(Feature feature: layer.data.getFeatures()) {

                if(feature.getGeometry() instanceof MultiLineString) {
                    MultiLineString multiLineString = (MultiLineString)feature.getGeometry();
                    // A MultiLineString contributes one entry per part, all pointing at the same
                    // feature, so two parts give two polylines.
                    for(LineString lineString: multiLineString.toLineStrings()) {
                        result.add(new RaceLayerLineString(layer, feature, lineString));
                    }
                }
                else if(feature.getGeometry() instanceof LineString) {
                    LineString lineString = (LineString)feature.getGeometry();
                    result.add(new RaceLayerLineString(layer, feature, lineString));
                }
            }
        }

        return result;
    }
}
