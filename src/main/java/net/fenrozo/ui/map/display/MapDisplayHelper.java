/*
 * Builds Google Maps polyline and marker options, plus the bitmap icons they use, from race and
 * folder layer geometry, course folder items, map items, runners and pacers. The final builders
 * set visibility from a MapFilterManager when called, so the options reflect the filter only as it
 * stood at build time. Icons are either drawables resolved by name from the app package or shapes
 * and text drawn onto ARGB_8888 bitmaps. One instance is held statically and can be replaced, and
 * the public non-final methods let a registered subclass swap icons while the final builders keep
 * their layout.
 */
package net.fenrozo.ui.map.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import net.fenrozo.racedata.course.CourseFolderItem;
import net.fenrozo.racedata.geojson.Coordinates;
import net.fenrozo.racedata.geojson.Feature;
import net.fenrozo.racedata.geojson.WGS84Coordinates;
import net.fenrozo.racedata.map.MapItem;
import net.fenrozo.racedata.map.Pacer;
import net.fenrozo.racedata.map.RaceLayer;
import net.fenrozo.racedata.route.EstimatedLocation;
import net.fenrozo.racedata.route.Route;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.ui.R;
import net.fenrozo.ui.map.filter.MapFilterManager;
import net.fenrozo.ui.map.visibility.MapVisibilityItem;

import org.apache.commons.lang3.StringUtils;

public class MapDisplayHelper {
    /********************
     * Class Properties *
     ********************/

    private static final String TAG = "MapDisplayHelper";

    /**
     * Starts as a plain helper; registerMapDisplayHelper swaps in another, and because the field
     * is static every later getInstance call returns it.
     */
    private static MapDisplayHelper instance = new MapDisplayHelper();
    public static void registerMapDisplayHelper(MapDisplayHelper helper) {
        instance = helper;
    }
    static MapDisplayHelper getInstance() {
        return instance;
    }


    /**
     * Race lines are 8 wide in a fixed colour and are visible only when the layer's race id passes
     * the filter. Each coordinate is converted to WGS84 in order, so the polyline follows the line
     * string's vertex order.
     */
    final PolylineOptions createPolylineOptions(MapFilterManager filterManager, RaceLayerLineString data) {
        PolylineOptions options = new PolylineOptions();
        options.width(8);
        options.color(Color.parseColor("#4790cc"));
        options.visible(filterManager.isRaceVisible(data.layer.raceId));
        for(Coordinates c: data.lineString.coordinates) {
            WGS84Coordinates wgs84 = c.toWGS84();
            options.add(new LatLng(wgs84.latitude, wgs84.longitude));
        }
        return options;
    }

    /**
     * Same as the race variant but in another colour, with visibility keyed on the folder layer's
     * key rather than a race id.
     */
    final PolylineOptions createPolylineOptions(MapFilterManager filterManager, FolderLayerLineString data) {
        PolylineOptions options = new PolylineOptions();
        options.width(8);
        options.color(Color.parseColor("#999999"));
        options.visible(filterManager.isCourseFolderVisible(data.layer.key));
        for(Coordinates c: data.lineString.coordinates) {
            WGS84Coordinates wgs84 = c.toWGS84();
            options.add(new LatLng(wgs84.latitude, wgs84.longitude));
        }
        return options;
    }

    /**
     * Latitude and longitude are used as given, with no WGS84 conversion, and the icon comes from
     * the overridable bitmapDescriptorForCourseFolderItem.
     */
    final MarkerOptions createMarkerOptionsForCourseFolderItem(MapFilterManager filterManager, CourseFolderItem courseFolderItem) {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(courseFolderItem.latitude, courseFolderItem.longitude));
        options.visible(filterManager.isCourseFolderVisible(courseFolderItem.folderKey));
        options.icon(bitmapDescriptorForCourseFolderItem(courseFolderItem));
        return options;
    }

    /**
     * Returns the default pin; a subclass registered through registerMapDisplayHelper can return
     * its own icon here.
     */
    public BitmapDescriptor bitmapDescriptorForCourseFolderItem(CourseFolderItem courseFolderItem) {
        return BitmapDescriptorFactory.defaultMarker();
    }

    final MarkerOptions createMarkerOptionsForMapItem(MapFilterManager filterManager, MapItem mapItem) {
        MarkerOptions options = new MarkerOptions();
        // Visibility follows the item's map group.
        options.visible(filterManager.isMapGroupVisible(mapItem.groupId));
        options.position(new LatLng(mapItem.latitude, mapItem.longitude));
        options.icon(bitmapDescriptorForMapItem(mapItem));

        // isNotBlank skips null, empty and whitespace titles, so a title of two spaces leaves the
        // marker untitled.
        if(StringUtils.isNotBlank(mapItem.title)) {
            options.title(mapItem.title);
        }
        return options;
    }

    public BitmapDescriptor bitmapDescriptorForMapItem(MapItem mapItemMarker) {
        return BitmapDescriptorFactory.defaultMarker();
    }

    final MarkerOptions createRunnerMarkerOptions(MapFilterManager filterManager, Runner runner) {
        // Returns null when the runner has no location data, so callers must check before adding a
        // marker.
        if(runner.getLocationData() == null) {
            return null;
        }

        Route route = Route.route(runner.getRaceId());
        // Position and snippet both come from the runner's estimate along its race's route.
        EstimatedLocation el = runner.getLocationData().getEstimatedLocationAlongRoute(route);

        MarkerOptions options = new MarkerOptions();
        options.title(runner.getName());
        options.snippet(el.distance);
        options.position(new LatLng(el.latitude, el.longitude));

        boolean isRaceVisible = filterManager.isRaceVisible(runner.getRaceId());
        boolean areAllRunnersVisible = filterManager.areAllRunnersVisible();
        // The marker is shown only when both the race and the runners toggle are on.
        options.visible(isRaceVisible && areAllRunnersVisible);

        // The box fill is given as red, green and blue components, and the distance is passed as a
        // second line of text.
        Bitmap b = createRunnerMarkerBitmap(runner.getName(), el.distance, new int[]{0x33, 0xa7, 0xeb});
        options.icon(BitmapDescriptorFactory.fromBitmap(b));

        return options;
    }

    final MarkerOptions createPacerMarkerOptions(MapFilterManager filterManager, Pacer pacer) {
        // Same null rule as for runners; visibility needs both the race and the pacers toggle.
        if(pacer.locationData == null) {
            return null;
        }

        MarkerOptions options = new MarkerOptions();
        options.title(pacer.name);

        Route route = Route.route(pacer.pacerKey.raceId);
        EstimatedLocation el = pacer.locationData.getEstimatedLocationAlongRoute(route);
        options.position(new LatLng(el.latitude, el.longitude));
        options.snippet(el.distance);

        boolean isRaceVisible = filterManager.isRaceVisible(pacer.pacerKey.raceId);
        boolean arePacersVisible = filterManager.arePacersVisible();
        options.visible(isRaceVisible && arePacersVisible);

        // No subtitle is passed, so the pacer box is the shorter one even though the snippet
        // carries the distance.
        Bitmap b = createRunnerMarkerBitmap(pacer.name, null, new int[]{0xf3, 0xef, 0x8a});
        options.icon(BitmapDescriptorFactory.fromBitmap(b));

        return options;
    }

    /**
     * Picks a marker style from the feature's type property. A type not listed, or no type at all,
     * returns null, and a non-string type throws ClassCastException at the cast.
     */
    final MarkerOptions createMarkerOptions(Context context, MapFilterManager filterManager, RaceLayerPoint data) {
        MarkerOptions options = null;
        String type = (String)data.feature.getProperty("type");
        if("distance".equals(type)) {
            options = createDistanceMarkerOptions(filterManager, data.layer, data.feature);
        }
        else if("arrow-single".equals(type)) {
            options = createSingleArrowMarkerOptions(filterManager, data.layer, data.feature);
        }
        else if("arrow-double".equals(type)) {
            options = createDoubleArrowMarkerOptions(filterManager, data.layer, data.feature);
        }
        else if("saucony".equals(type)) {
            // This type uses a drawable named by the feature's androidMapResource, falling back to
            // the default pin when that property is absent.
            options = new MarkerOptions();


           if(data.feature.getProperty("androidMapResource") != null) {
               String resourceName = (String)data.feature.getProperty("androidMapResource");
               String packageName = context.getApplicationContext().getPackageName();
               // Resolves a drawable by name at runtime; a name not found gives id 0, and then the
               // default icon stays.
               int resId = context.getResources().getIdentifier(resourceName, "drawable", packageName);
               if (resId != 0) {
                   options.icon(BitmapDescriptorFactory.fromResource(resId));
               }
           }

            // The anchor is set only when both X and Y are present; Google Maps reads them as
            // fractions of the icon, so 0.5 and 1.0 put the bottom centre on the point.
            if(data.feature.getProperty("androidMapAnchorX") != null && data.feature.getProperty("androidMapAnchorY") != null) {
                float anchorX = ((Number)data.feature.getProperty("androidMapAnchorX")).floatValue();
                float anchorY = ((Number)data.feature.getProperty("androidMapAnchorY")).floatValue();
                options.anchor(anchorX, anchorY);
            }
        }

        // Position and visibility are set here once for every matched type, from the point's WGS84
        // coordinates and the layer's race id.
        if(options != null) {
            WGS84Coordinates coordinates = data.point.coordinates.toWGS84();
            options.visible(filterManager.isRaceVisible(data.layer.raceId));
            options.position(new LatLng(coordinates.latitude, coordinates.longitude));
        }

        return options;
    }

    /**
     * Draws the feature's name in a coloured disc; fg and bg may be null, which selects the
     * default colours.
     */
    private final MarkerOptions createDistanceMarkerOptions(MapFilterManager filterManager, RaceLayer layer, Feature feature) {
        MarkerOptions options = new MarkerOptions();
        String name = (String)feature.getProperty("name");

        String fg = (String)feature.getProperty("fg");
        String bg = (String)feature.getProperty("bg");

        Bitmap b = createDistanceMarkerBitmap(name, fg, bg);
        options.icon(BitmapDescriptorFactory.fromBitmap(b));
        // The centre anchor puts the middle of the disc on the point.
        options.anchor(0.5f, 0.5f);
        return options;
    }

    private static MarkerOptions createSingleArrowMarkerOptions(MapFilterManager filterManager, RaceLayer layer, Feature feature) {
        MarkerOptions options = new MarkerOptions();
        // The angle is read as a Number, so an integer or a floating value works.
        int angle = ((Number)feature.getProperty("angle")).intValue();
        Bitmap b = createSingleArrowMarkerBitmap(angle);
        options.icon(BitmapDescriptorFactory.fromBitmap(b));
        options.anchor(0.5f, 0.5f);
        return options;
    }

    private static MarkerOptions createDoubleArrowMarkerOptions(MapFilterManager filterManager, RaceLayer layer, Feature feature) {
        MarkerOptions options = new MarkerOptions();
        // Same as the single arrow, but with the twin-triangle bitmap.
        int angle = ((Number)feature.getProperty("angle")).intValue();
        Bitmap b = createDoubleArrowMarkerBitmap(angle);
        options.icon(BitmapDescriptorFactory.fromBitmap(b));
        options.anchor(0.5f, 0.5f);
        return options;
    }

    /**
     * Icon and anchor come from the layer's properties, not the feature's, so every point in one
     * folder layer looks the same. With no androidMapResource, or a name the app lacks, the
     * default pin stays.
     */
    final MarkerOptions createMarkerOptions(Context context, MapFilterManager filterManager, FolderLayerPoint data) {
        WGS84Coordinates coordinates = data.point.coordinates.toWGS84();

        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(coordinates.latitude, coordinates.longitude));
        options.visible(filterManager.isCourseFolderVisible(data.layer.key));

        if(data.layer.getProperty("androidMapResource") != null) {
            String resourceName = (String)data.layer.getProperty("androidMapResource");
            String packageName = context.getApplicationContext().getPackageName();
            int resId = context.getResources().getIdentifier(resourceName, "drawable", packageName);
            if (resId != 0) {
                options.icon(BitmapDescriptorFactory.fromResource(resId));
            }
        }

        if(data.layer.getProperty("androidMapAnchorX") != null && data.layer.getProperty("androidMapAnchorY") != null) {
            float anchorX = ((Number)data.layer.getProperty("androidMapAnchorX")).floatValue();
            float anchorY = ((Number)data.layer.getProperty("androidMapAnchorY")).floatValue();
            options.anchor(anchorX, anchorY);
        }

        return options;
    }



    /*****************************
     * Building Marker Bitmaps   *
     *****************************/

    private static Bitmap createDistanceMarkerBitmap(String text, String fg, String bg) {
        // A 40 by 40 bitmap holds a radius-20 disc that touches all four edges; Color.parseColor
        // throws IllegalArgumentException for a colour string it cannot read.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(bg == null ? "#4790cc" : bg));
        canvas.drawCircle(20, 20, 20, paint);

        paint.setColor(Color.parseColor(fg == null ? "#ffffff" : fg));
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);

        // Text is centred on x 20 with its baseline at y 30, which at size 30 sits the glyphs
        // roughly inside the disc.
        canvas.drawText(text, 20, 30, paint);

        return b;
    }

    private static Bitmap createSingleArrowMarkerBitmap(int angle) {
        // The triangle (16,16), (48,32), (16,48) points right in a 64 pixel square. Rotating it
        // about the centre (32,32) turns it by angle degrees clockwise on screen, so 90 points
        // down.
        int u = 16;
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Path p = new Path();

        p.moveTo(u, u);
        p.lineTo(3*u, 2*u);
        p.lineTo(u, 3*u);
        p.close();

        Matrix matrix = new Matrix();
        matrix.postRotate(angle, u*2, u*2);
        p.transform(matrix);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#4790cc"));
        c.drawPath(p, paint);
        return b;
    }

    private static Bitmap createDoubleArrowMarkerBitmap(int angle) {
        int u = 16;
        // In a 128 pixel square, one triangle points left with its tip at (16,64) and one points
        // right with its tip at (112,64); both rotate together about the centre (64,64).
        Bitmap b = Bitmap.createBitmap(8*u, 8*u, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Path p = new Path();

        p.moveTo(u, 4*u);
        p.lineTo(3*u, 3*u);
        p.lineTo(3*u, 5*u);
        p.close();

        p.moveTo(5*u, 3*u);
        p.lineTo(7*u, 4*u);
        p.lineTo(5*u, 5*u);
        p.close();

        Matrix matrix = new Matrix();
        matrix.postRotate(angle, 4*u, 4*u);
        p.transform(matrix);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#4790cc"));
        c.drawPath(p, paint);
        return b;
    }

    private static Bitmap createRunnerMarkerBitmap(String title, String subtitle, int[] rgb) {
        int scale = 2;

        // Width grows with the title as 2 × max(10 × length, 100), so a 5-letter name gives 200
        // pixels and a 15-letter one gives 300. Height is 90, or 130 with a subtitle.
        int width = scale * Math.max(title.length()*10, 100);
        int mid = width/2;

        int height;
        if(subtitle == null) {
            height = scale * 45;
        }
        else {
            height = scale * 65;
        }

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // |    |
        // |    |
        // |    |
        //  \  /
        //   \/

        Path p = new Path();
        // The outline is a box down to 30 pixels above the bottom, then a 60-wide notch narrowing
        // to a tip at the bottom middle. With Google Maps' default bottom-centre anchor, that tip
        // lands on the location.
        p.moveTo(mid,height);
        p.lineTo(mid-30,height-30);
        p.lineTo(0,height-30);
        p.lineTo(0,0);
        p.lineTo(width,0);
        p.lineTo(width,height-30);
        p.lineTo(mid+30,height-30);
        p.close();

        Paint boxPaint = new Paint();
        boxPaint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        c.drawPath(p, boxPaint);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        // The title baseline is y 40 and the subtitle baseline is y 80, both centred on mid; these
        // offsets and the 30-pixel tip do not use scale.
        c.drawText(title, mid, 40, paint);

        if(subtitle != null) {
            paint.setFakeBoldText(false);
            paint.setTextSize(28);
            c.drawText(subtitle, mid, 80, paint);
        }

        return b;
    }


    /**
     * Picks a legend icon per visibility item type: the platform location icon for GPS, the app's
     * pacer drawable for both runners and pacers, and a folder layer's androidLegendResource
     * drawable for folders. Any other case returns null, so callers must allow for a missing icon.
     */
    public Drawable drawableForMapVisibilityItem(Context context, MapVisibilityItem item) {
        Drawable drawable;
        if ( item.type == MapVisibilityItem.Type.GPS ) {
            drawable = context.getResources().getDrawable(android.R.drawable.ic_menu_mylocation);
        } else if ( item.type == MapVisibilityItem.Type.RUNNERS ) {
            drawable = context.getResources().getDrawable(R.drawable.pacer);
        } else if ( item.type == MapVisibilityItem.Type.PACERS ) {
            drawable = context.getResources().getDrawable(R.drawable.pacer);
        }
        else if (item.type == MapVisibilityItem.Type.FOLDER && item.folderLayer.getProperty("androidLegendResource") != null) {
            String resourceName = (String)item.folderLayer.getProperty("androidLegendResource");
            String packageName = context.getApplicationContext().getPackageName();
            int resId = context.getResources().getIdentifier(resourceName, "drawable", packageName);
            // A drawable that the app lacks gives id 0, and no legend.
            drawable = resId != 0 ? context.getResources().getDrawable(resId) : null;

        }
        else {
            drawable = null;
        }
        return drawable;
    }

}
