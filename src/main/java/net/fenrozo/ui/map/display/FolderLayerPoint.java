/*
 * Flattens a folder layer's GeoJSON features into one entry per point, each keeping its layer and
 * source feature. The map helper turns these entries into markers styled from the layer's
 * properties.
 */
package net.fenrozo.ui.map.display;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.geojson.Feature;
import net.fenrozo.racedata.geojson.MultiPoint;
import net.fenrozo.racedata.geojson.Point;
import net.fenrozo.racedata.map.FolderLayer;

public class FolderLayerPoint  {
    public FolderLayer layer;
    public Feature feature;
    public Point point;

    public FolderLayerPoint(FolderLayer layer, Feature feature, Point point) {
        this.layer = layer;
        this.feature = feature;
        this.point = point;
    }

    /**
     * Null layer data yields an empty list, and features whose geometry is neither Point nor
     * MultiPoint add nothing.
     */
    static List<FolderLayerPoint> buildAllFromLayer(FolderLayer layer) {
        List<FolderLayerPoint> result = new ArrayList<FolderLayerPoint>();
        if(layer.data != null) {
            for(Feature feature: layer.data.getFeatures()) {

                if(feature.getGeometry() instanceof MultiPoint) {
                    MultiPoint multiPoint = (MultiPoint)feature.getGeometry();
                    // Each part of a MultiPoint becomes its own entry, so two parts give two
                    // markers.
                    for(Point point: multiPoint.toPoints()) {
                        result.add(new FolderLayerPoint(layer, feature, point));
                    }
                }
                else if(feature.getGeometry() instanceof Point) {
                    Point point = (Point)feature.getGeometry();
                    result.add(new FolderLayerPoint(layer, feature, point));
                }
            }
        }

        return result;
    }
}
