/*
 * Flattens a race layer's GeoJSON features into one entry per point, keeping its layer and
 * feature. The map helper reads the feature's type property to pick each marker's look.
 */
package net.fenrozo.ui.map.display;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.geojson.Feature;
import net.fenrozo.racedata.geojson.MultiPoint;
import net.fenrozo.racedata.geojson.Point;
import net.fenrozo.racedata.map.RaceLayer;

public class RaceLayerPoint {
    public RaceLayer layer;
    public Feature feature;
    public Point point;

    public RaceLayerPoint(RaceLayer layer, Feature feature, Point point) {
        this.layer = layer;
        this.feature = feature;
        this.point = point;
    }

    /**
     * Null layer data gives an empty list; only Point and MultiPoint geometries contribute.
     */
    static List<RaceLayerPoint> buildAllFromLayer(RaceLayer layer) {
        List<RaceLayerPoint> result = new ArrayList<RaceLayerPoint>();
        if(layer.data != null) {
            for(Feature feature: layer.data.getFeatures()) {

                if(feature.getGeometry() instanceof MultiPoint) {
                    MultiPoint multiPoint = (MultiPoint)feature.getGeometry();
                    // Each MultiPoint part becomes a separate entry sharing the same feature and
                    // its properties, so three parts give three markers styled alike.
                    for(Point point: multiPoint.toPoints()) {
                        result.add(new RaceLayerPoint(layer, feature, point));
                    }
                }
                else if(feature.getGeometry() instanceof Point) {
                    Point point = (Point)feature.getGeometry();
                    result.add(new RaceLayerPoint(layer, feature, point));
                }
            }
        }

        return result;
    }
}
