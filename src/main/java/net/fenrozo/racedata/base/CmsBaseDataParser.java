/*
 * Turns the CMS base JSON document into a CmsBaseData. parse reads the whole stream as UTF-8,
 * rejects blank input, then createCmsBaseData pulls each top-level key through a JSONHelper call
 * with a Transformer. The transformers nest: map data is built from race layers, folder layers and
 * jump points, which in turn build feature collections and points. Pages are parsed before
 * navigation because navigation rows point to pages by key.
 */
package net.fenrozo.racedata.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

import net.fenrozo.racedata.JSONHelper;
import net.fenrozo.racedata.brighton.BrightonData;
import net.fenrozo.racedata.cms.ContentItem;
import net.fenrozo.racedata.course.CourseData;
import net.fenrozo.racedata.course.CourseDataBuilder;
import net.fenrozo.racedata.geojson.FeatureCollection;
import net.fenrozo.racedata.geojson.Point;
import net.fenrozo.racedata.groups.CharityKey;
import net.fenrozo.racedata.groups.CharitySummary;
import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.racedata.groups.ClubSummary;
import net.fenrozo.racedata.map.FolderLayer;
import net.fenrozo.racedata.map.JumpPoint;
import net.fenrozo.racedata.map.MapData;
import net.fenrozo.racedata.map.RaceLayer;
import net.fenrozo.racedata.navigation.NavigationData;
import net.fenrozo.racedata.update.UpdateParser;

import org.apache.commons.collections4.Transformer;
import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public enum CmsBaseDataParser implements UpdateParser<CmsBaseData> {

    /**
     * A single-constant enum, used as the one shared parser instance.
     */
    INSTANCE;

    private static final String TAG = "CmsBaseDataParser";

    @Override
    public CmsBaseData parse(InputStream inputStream) throws IOException, JSONException
    {
        // Reads the whole stream into memory before any parsing starts.
        String content = IOUtils.toString(inputStream, Charsets.UTF_8);
        // Empty or whitespace-only content raises IOException here, so JSONException is left for
        // malformed text.
        if(StringUtils.isBlank(content))
        {
            throw new IOException("no content");
        }
        JSONObject jo = new JSONObject(content);
        return createCmsBaseData(jo);
    }

    private static final Transformer<JSONObject, CharitySummary> charitySummaryTransformer = new Transformer<JSONObject, CharitySummary>() {
        @Override
        public CharitySummary transform(JSONObject jo) {
            int eventId = JSONHelper.getInteger(jo, "event");
            UUID uuid = JSONHelper.getUUID(jo, "uuid");
            CharitySummary c = new CharitySummary();
            // The key joins the row's event id and its uuid, so the same uuid under two events
            // gives two distinct keys.
            c.key = new CharityKey(eventId, uuid);
            c.name = JSONHelper.getString(jo, "name");
            c.letter = JSONHelper.getString(jo, "letter");
            return c;
        }
    };

    private static final Transformer<JSONObject, ClubSummary> clubSummaryTransformer = new Transformer<JSONObject, ClubSummary>() {
        @Override
        public ClubSummary transform(JSONObject jo) {
            int eventId = JSONHelper.getInteger(jo, "event");
            UUID uuid = JSONHelper.getUUID(jo, "uuid");
            ClubSummary c = new ClubSummary();
            // Built the same way as charities, with ClubKey in place of CharityKey.
            c.key = new ClubKey(eventId, uuid);
            c.name = JSONHelper.getString(jo, "name");
            c.letter = JSONHelper.getString(jo, "letter");
            return c;
        }
    };


    /**
     * Navigation is built from the "navigation" object, its page rows resolved against "pages";
     * courseData is built from the "course" object.
     */
    private static CmsBaseData createCmsBaseData(JSONObject jo) throws JSONException
    {
        CmsBaseData data = new CmsBaseData();
        data.eventId = JSONHelper.getInteger(jo, "event");
        // mapDataTransformer is declared below, but it is a static field set during class
        // initialisation, before parse can run through INSTANCE.
        data.mapData = JSONHelper.getObject(jo, "map", mapDataTransformer);
        data.courseData = JSONHelper.getObject(jo, "course", new Transformer<JSONObject, CourseData>() {
            @Override
            public CourseData transform(JSONObject input) {
                return CourseDataBuilder.createCourseData(input);
            }
        });
        // Must run before the navigation step: that transformer captures this final map to resolve
        // each row's "page" key.
        final Map<String, Page> pages = JSONHelper.getMap(jo, "pages", new Transformer<JSONObject, Page>() {
            @Override
            public Page transform(JSONObject input) {
                // Each page object is turned back into text; Page parses that text again and keeps
                // it for parcelling.
                return new Page(input.toString());
            }
        });
        data.navigation = JSONHelper.getObject(jo, "navigation", new Transformer<JSONObject, NavigationData>() {
            @Override
            public NavigationData transform(JSONObject input) {
                // The pages map is passed in whole, so a navigation row can point to any page
                // under "pages".
                return NavigationDataBuilder.createNavigationData(input, pages);
            }
        });
        // Same key-to-object shape as pages, but these are built as plain ContentItem values,
        // which BaseManager looks up by key.
        data.contentItems = JSONHelper.getMap(jo, "contentItems", new Transformer<JSONObject, ContentItem>() {
            @Override
            public ContentItem transform(JSONObject jo) {
                return ContentItem.createContentItem(jo);
            }
        });

        data.charities = JSONHelper.getList(jo, "charities", charitySummaryTransformer);
        data.clubs = JSONHelper.getList(jo, "clubs", clubSummaryTransformer);
        // Only "homeScreenDateText" is read from the "brighton" object.
        data.brightonData = JSONHelper.getObject(jo, "brighton", new Transformer<JSONObject, BrightonData>() {
            @Override
            public BrightonData transform(JSONObject input) {
                BrightonData b = new BrightonData();
                b.homeScreenDateText = JSONHelper.getString(input, "homeScreenDateText");
                return b;
            }
        });

        return data;
    }

    /**
     * The nested transformers it uses are declared after it, but they are only read inside
     * transform, after class initialisation has set them.
     */
    private static final Transformer<JSONObject, MapData> mapDataTransformer = new Transformer<JSONObject, MapData>() {
        @Override
        public MapData transform(JSONObject jsonObject) {
            MapData mapData = new MapData();
            mapData.raceLayers = JSONHelper.getList(jsonObject, "raceLayers", raceLayerTransformer);
            mapData.folderLayers = JSONHelper.getList(jsonObject, "folderLayers", folderLayerTransformer);
            mapData.jumpPoints = JSONHelper.getList(jsonObject, "jumpPoints", jumpPointTransformer);
            // "caption" is the only plain value on MapData; the other three fields are lists built
            // by their own transformers.
            mapData.caption = JSONHelper.getString(jsonObject, "caption");
            return mapData;
        }
    };

    private static final Transformer<JSONObject, RaceLayer> raceLayerTransformer = new Transformer<JSONObject, RaceLayer>() {
        @Override
        public RaceLayer transform(JSONObject jo) {
            RaceLayer raceLayer = new RaceLayer();
            // Each race layer keeps its event and race ids next to a display name and GeoJSON
            // data.
            raceLayer.eventId = JSONHelper.getInteger(jo, "event");
            raceLayer.raceId = JSONHelper.getInteger(jo, "race");
            raceLayer.name = JSONHelper.getString(jo, "name");
            raceLayer.data = JSONHelper.getObject(jo, "data", new Transformer<JSONObject, FeatureCollection>() {
                @Override
                public FeatureCollection transform(JSONObject jo) {
                    return FeatureCollection.featureCollectionFromJSONObject(jo);
                }
            });
            return raceLayer;
        }
    };

    private static final Transformer<JSONObject, FolderLayer> folderLayerTransformer = new Transformer<JSONObject, FolderLayer>() {
        @Override
        public FolderLayer transform(JSONObject jsonObject) {
            FolderLayer folderLayer = new FolderLayer();
            folderLayer.name = JSONHelper.getString(jsonObject, "name");
            // The layer's key comes from the JSON "identifier" field, not a "key" field.
            folderLayer.key = JSONHelper.getString(jsonObject, "identifier");
            // "optional" and "startVisible" are read as booleans.
            folderLayer.optional = JSONHelper.getBoolean(jsonObject, "optional");
            folderLayer.startVisible = JSONHelper.getBoolean(jsonObject, "startVisible");
            folderLayer.data = JSONHelper.getObject(jsonObject, "data", new Transformer<JSONObject, FeatureCollection>() {
                @Override
                public FeatureCollection transform(JSONObject jsonObject) {
                    return FeatureCollection.featureCollectionFromJSONObject(jsonObject);
                }
            });

            // The untyped getObject result is cast, so "properties" stays raw JSON instead of
            // being turned into a model object.
            folderLayer.properties = (JSONObject) JSONHelper.getObject(jsonObject, "properties");
            return folderLayer;
        }
    };

    private static final Transformer<JSONObject, JumpPoint> jumpPointTransformer = new Transformer<JSONObject, JumpPoint>() {
        @Override
        public JumpPoint transform(JSONObject jo) {
            JumpPoint jp = new JumpPoint();
            jp.name = JSONHelper.getString(jo, "name");
            // The point is parsed from its own nested object through Point.pointFromJSONObject.
            jp.point = JSONHelper.getObject(jo, "point", new Transformer<JSONObject, Point>() {
                @Override
                public Point transform(JSONObject jo) {
                    return Point.pointFromJSONObject(jo);
                }
            });
            return jp;
        }
    };
}
