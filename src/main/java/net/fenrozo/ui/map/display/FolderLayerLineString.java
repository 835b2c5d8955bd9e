/*
 * Flattens a folder layer's GeoJSON features into one entry per line string, each keeping its
 * layer and source feature. The map helper draws each entry as a polyline that is shown only while
 * the layer's key passes the filter.
 */
package net.fenrozo.ui.map.display;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.geojson.Feature;
import net.fenrozo.racedata.geojson.LineString;
import net.fenrozo.racedata.geojson.MultiLineString;
import net.fenrozo.racedata.map.FolderLayer;

public class FolderLayerLineString {
    public FolderLayer layer;
    public Feature feature;
    public LineString lineString;

    public FolderLayerLineString(FolderLayer layer, Feature feature, LineString lineString) {
        this.layer = layer;
        this.feature = feature;
        this.lineString = lineString;
    }

    /**
     * A layer with null data gives an empty list, and geometries other than line strings are
     * skipped.
     */
    static List<FolderLayerLineString> buildAllFromLayer(FolderLayer layer) {
        List<FolderLayerLineString> result = new ArrayList<FolderLayerLineString>();
        if(layer.data != null) {
            for(Feature feature: layer.data.getFeatures()) {

                if(feature.getGeometry() instanceof MultiLineString) {
                    MultiLineString multiLineString = (MultiLineString)feature.getGeometry();
                    // For example, a three-part MultiLineString adds three entries that share one
                    // feature.
                    for(LineString lineString: multiLineString.toLineStrings()) {
                        result.add(new FolderLayerLineString(layer, feature, lineString));
                    }
                }
                else if(feature.getGeometry() instanceof LineString) {
                    LineString lineString = (LineString)feature.getGeometry();
                    result.add(new FolderLayerLineString(layer, feature, lineString));
                }
            }
        }

        return result;
    }
}
