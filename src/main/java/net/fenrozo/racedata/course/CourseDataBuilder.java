/*
 * Converts course JSON into a CourseData. createCourseData reads the caption, maps each "routes"
 * entry through the route transformer, turns the features of "annotationSets" into folders and
 * each "pointOfInterestGroups" entry into a map group, then indexes folders and groups into maps
 * by key. The static transformers feed one another: routes build segments and distance markers
 * from GeoJSON geometry, and groups build map items. The route's race id or the group's id is
 * copied into every child built.
 */
package net.fenrozo.racedata.course;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrozo.racedata.JSONHelper;
import net.fenrozo.racedata.geojson.Coordinates;
import net.fenrozo.racedata.geojson.Feature;
import net.fenrozo.racedata.geojson.FeatureCollection;
import net.fenrozo.racedata.geojson.Geometry;
import net.fenrozo.racedata.geojson.MultiLineString;
import net.fenrozo.racedata.geojson.MultiPoint;
import net.fenrozo.racedata.geojson.Point;
import net.fenrozo.racedata.geojson.WGS84Coordinates;
import net.fenrozo.racedata.info.InfoItem;
import net.fenrozo.racedata.map.MapGroup;
import net.fenrozo.racedata.map.MapItem;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Transformer;
import org.json.JSONObject;

public class CourseDataBuilder {

    public static CourseData createCourseData(JSONObject jsonObject) {
        CourseData courseData = new CourseData();
        courseData.caption = JSONHelper.getString(jsonObject, "caption");
        // emptyIfNull turns a null list from the helper into an empty one, so routes is never null
        // here.
        courseData.routes = ListUtils.emptyIfNull(JSONHelper.getList(jsonObject, "routes", jsonObjectToCourseRouteTransformer));

        FeatureCollection annotationSets = JSONHelper.getObject(jsonObject, "annotationSets", FeatureCollection.jsonObjectToFeatureCollectionTransformer);
        List<CourseFolder> folders = annotationSets.getFeatures(featureToCourseFolderTransformer);
        courseData.folders = buildMapFromList(folders, new Transformer<CourseFolder, String>() {
            @Override
            public String transform(CourseFolder courseFolder) {
                return courseFolder.key;
            }
        });

        List<MapGroup> mapGroups = JSONHelper.getList(jsonObject, "pointOfInterestGroups", jsonObjectToMapGroupTransformer);
        courseData.groups = buildMapFromList(mapGroups, new Transformer<MapGroup, String>() {
            @Override
            public String transform(MapGroup mapGroup) {
                return mapGroup.groupId;
            }
        });

        return courseData;
    }

    /**
     * Indexes a list by the key the transformer extracts. With a duplicate key the later element
     * replaces the earlier one, so folders keyed a, b, a give a two-entry map holding the second
     * a. The result is a HashMap with no defined order.
     */
    private static <K, V> Map<K, V> buildMapFromList(List<V> list, Transformer<V, K> transformer) {
        Map<K, V> map = new HashMap<>();
        for (V v : list) {
            map.put(transformer.transform(v), v);
        }
        return map;
    }

    /**
     * Maps each element in order and keeps the size; a null source gives null rather than an empty
     * list, so a null coordinates list leaves the caller's field null.
     */
    private static <I, O> List<O> buildTransformedList(List<I> source, Transformer<I, O> transformer) {
        List<O> target;
        if (source == null) {
            target = null;
        } else {
            target = new ArrayList<>(source.size());
            for (I i : source) {
                target.add(transformer.transform(i));
            }
        }
        return target;
    }

    /**
     * Builds one route per JSON entry; when a source key yields null, the matching field keeps the
     * empty-list default from CourseRoute.
     */
    private static final Transformer<JSONObject, CourseRoute> jsonObjectToCourseRouteTransformer = new Transformer<JSONObject, CourseRoute>() {
        public CourseRoute transform(JSONObject jsonObject) {
            CourseRoute courseRoute = new CourseRoute();

            // Read once and captured by the segment and marker transformers, so every segment and
            // distance marker of this route carries the same race id.
            final int raceId = JSONHelper.getInteger(jsonObject, "race");

            MultiLineString displayLines = JSONHelper.getObject(jsonObject, "displayLines", MultiLineString.jsonObjectToMultiLineStringTransformer);
            if (displayLines != null) {
                // Each line of the MultiLineString becomes one segment with its points converted
                // to WGS84 in order, so a route with two lines gives two segments.
                courseRoute.segments = buildTransformedList(displayLines.coordinates, new Transformer<List<Coordinates>, CourseRouteSegment>() {
                    public CourseRouteSegment transform(List<Coordinates> coordinatesList) {
                        CourseRouteSegment courseRouteSegment = new CourseRouteSegment();
                        courseRouteSegment.raceId = raceId;
                        courseRouteSegment.coordinates = buildTransformedList(coordinatesList, new Transformer<Coordinates, WGS84Coordinates>() {
                            public WGS84Coordinates transform(Coordinates coordinates) {
                                return coordinates.toWGS84();
                            }
                        });
                        return courseRouteSegment;
                    }
                });
            }

            FeatureCollection distanceMarkers = JSONHelper.getObject(jsonObject, "distanceMarkers", FeatureCollection.jsonObjectToFeatureCollectionTransformer);
            if (distanceMarkers != null) {
                Transformer<Feature, DistanceMarker> t = featureToDistanceMarkerTransformer(raceId);
                courseRoute.distanceMarkers = distanceMarkers.getFeatures(t);
            }

            return courseRoute;
        }
    };

    /**
     * Turns one annotation feature into a folder, reading identifier, name and defaultOn from its
     * properties.
     */
    private static Transformer<Feature, CourseFolder> featureToCourseFolderTransformer = new Transformer<Feature, CourseFolder>() {
        public CourseFolder transform(Feature feature) {
            CourseFolder courseFolder = new CourseFolder();
            courseFolder.key = (String) feature.getProperty("identifier");
            courseFolder.name = (String) feature.getProperty("name");
            courseFolder.defaultOn = (Boolean) feature.getProperty("defaultOn");
            Geometry geometry = feature.getGeometry();
            MultiPoint multiPoint = null;
            // A MultiPoint is used as it is and a single Point is widened to a MultiPoint; any
            // other or missing geometry leaves the folder with an empty item list.
            if (geometry instanceof MultiPoint) {
                multiPoint = (MultiPoint) geometry;
            } else if (geometry instanceof Point) {
                multiPoint = ((Point) geometry).toMultiPoint();
            }
            // A new list replaces the immutable default from Collections.emptyList so that items
            // can be added below.
            courseFolder.items = new ArrayList<>();
            if (multiPoint != null) {
                for (Coordinates point : multiPoint.coordinates) {
                    CourseFolderItem item = new CourseFolderItem();
                    // Each item records its folder key, which links it to its folder's entry in
                    // CourseData.folders.
                    item.folderKey = courseFolder.key;
                    item.latitude = point.toWGS84().latitude;
                    item.longitude = point.toWGS84().longitude;
                    courseFolder.items.add(item);
                }
            }
            return courseFolder;
        }
    };

    /**
     * Builds a map group from "id" and "name"; its items come from the "items" feature collection,
     * each tagged with this group's id, and nothing is set when that collection is null.
     */
    private static final Transformer<JSONObject, MapGroup> jsonObjectToMapGroupTransformer = new Transformer<JSONObject, MapGroup>() {
        public MapGroup transform(JSONObject jsonObject) {
            MapGroup mapGroup = new MapGroup();
            mapGroup.groupId = JSONHelper.getString(jsonObject, "id");
            mapGroup.name = JSONHelper.getString(jsonObject, "name");

            FeatureCollection itemsFeatureCollection = JSONHelper.getObject(jsonObject, "items", FeatureCollection.jsonObjectToFeatureCollectionTransformer);
            if (itemsFeatureCollection != null) {
                mapGroup.items = itemsFeatureCollection.getFeatures(featureToMapItemTransformer(mapGroup.groupId));
            }
            return mapGroup;
        }
    };

    /**
     * Returns a transformer bound to one race id; the cast requires each feature's geometry to be
     * a Point.
     */
    private static Transformer<Feature, DistanceMarker> featureToDistanceMarkerTransformer(final int raceId) {
        return new Transformer<Feature, DistanceMarker>() {
            public DistanceMarker transform(Feature feature) {
                DistanceMarker distanceMarker = new DistanceMarker();
                distanceMarker.raceId = raceId;
                distanceMarker.name = (String) feature.getProperty("name");
                distanceMarker.coordinate = ((Point)feature.getGeometry()).coordinates.toWGS84();
                return distanceMarker;
            }
        };
    }

    /**
     * Returns a transformer bound to one group id. The feature id becomes the item id, and the
     * Point geometry gives latitude and longitude after one WGS84 conversion. An "info" object,
     * when present, is passed to InfoItem as JSON text; otherwise info is not set.
     */
    private static Transformer<Feature, MapItem> featureToMapItemTransformer(final String groupId) {
        return new Transformer<Feature, MapItem>() {
            public MapItem transform(Feature feature) {
                MapItem mapItem = new MapItem();
                mapItem.groupId = groupId;
                mapItem.itemId = (String) feature.getId();
                mapItem.title = (String) feature.getProperty("title");
                mapItem.subtitle = (String) feature.getProperty("subtitle");
                WGS84Coordinates wgs84Coordinates = ((Point) feature.getGeometry()).coordinates.toWGS84();
                mapItem.latitude = wgs84Coordinates.latitude;
                mapItem.longitude = wgs84Coordinates.longitude;
                JSONObject infoProperty = (JSONObject) feature.getProperty("info");
                if (infoProperty != null) {
                    mapItem.info = new InfoItem(infoProperty.toString());
                }
                return mapItem;
            }
        };
    }

}
