/*
 * Drives BrightonMapActivity against the local race-data server and checks its map layers. It
 * checks the selected race's route lines and markers, folder layers, pacer markers, the layer
 * dialog, point-of-interest info windows and the jump menu. Visibility is read back from the
 * GoogleMap's markers and polylines through shownAt, shownRaceLines and shownMarker. Each control
 * is worked and then followed by an await or a direct check on the map. The spinner, the
 * visibility dialog and the jump dialog must be driven in this order, because later checks rely on
 * the race and layers chosen earlier.
 */
package uk.co.zennevan.brightonmarathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.brighton.map.BrightonMapActivity;
import net.fenrozo.racedata.info.InfoItem;
import net.fenrozo.ui.info.InfoItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseMapTest {
    /**
     * Only polylines of exactly this colour count as race lines in shownRaceLines.
     */
    private static final int RACE_LINE = 0xff4790cc;

    /**
     * Positions are compared with LatLng.equals, so a marker must sit exactly on these
     * coordinates, and a hidden marker there does not count.
     */
    private static boolean shownAt(GoogleMap map, double lat, double lng) {
        for (Marker m : map.getMarkers()) {
            if (m.isVisible() && m.getPosition().equals(new LatLng(lat, lng))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the point count of each visible race-coloured polyline, in the map's order, so the
     * list identifies which race's lines are drawn.
     */
    private static List<Integer> shownRaceLines(GoogleMap map) {
        List<Integer> sizes = new ArrayList<>();
        for (Polyline p : map.getPolylines()) {
            if (p.isVisible() && p.getColor() == RACE_LINE) {
                sizes.add(p.getPoints().size());
            }
        }
        return sizes;
    }

    @Test
    public void theSelectedRaceFolderLayersPointsOfInterestPacersAndJumpsFollowTheControls() {
        AppHost.raceStartsIn(-60);
        AppHost.startService();
        final BrightonMapActivity activity = AppHost.launch(BrightonMapActivity.class, new Intent());
        final GoogleMap map = ((MapView) activity.findViewById(R.id.map_display_map)).getMap();
        // Waits until the route arrives from the server and at least one race line is drawn.
        AppHost.await(() -> !shownRaceLines(map).isEmpty());

        // the marathon's line, distance and arrow markers (its arrow's angle a decimal); the 10k's hidden
        assertEquals(java.util.Collections.singletonList(12), shownRaceLines(map));
        assertTrue(shownAt(map, 50.818, -0.100) && shownAt(map, 50.8205, -0.120));
        // This is the 10k's marker, hidden until the 10k is selected.
        assertFalse(shownAt(map, 50.820, -0.110));
        // folder layers: water stations and the start
        assertTrue(shownAt(map, 50.816, -0.085) && shownAt(map, 50.8225, -0.137));
        // pacers along the route, with their distance as the snippet
        AppHost.await(() -> shownMarker(map, "3:00") != null);
        // A pacer's snippet is a distance with one decimal place, for example "13.1 miles".
        assertTrue(shownMarker(map, "3:00").getSnippet().matches("\\d+\\.\\d miles"));
        assertEquals("Course map: marathon and 10k", ((android.widget.TextView) activity.findViewById(R.id.map_display_message)).getText().toString());

        ((Spinner) activity.findViewById(R.id.map_spinner)).setSelection(1);
        AppHost.await(() -> shownAt(map, 50.820, -0.110));
        // The 10k draws two race lines, of 3 and 4 points, and the marathon's 12-point line is
        // hidden.
        assertEquals(java.util.Arrays.asList(3, 4), shownRaceLines(map));
        assertFalse(shownAt(map, 50.818, -0.100));

        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.map_menu_visibility);
        ListView rows = AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // two folders (the water stations' legend names a drawable that the app lacks), two
        // point-of-interest groups, runners, pacers, my location
        assertEquals(7, rows.getCount());
        // Row 0 is the water stations folder, ticked by default; clicking it hides the water
        // marker and leaves the start marker shown.
        assertTrue(rows.isItemChecked(0));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertFalse(shownAt(map, 50.816, -0.085));
        assertTrue(shownAt(map, 50.8225, -0.137));

        // a point of interest shows once its group is ticked, and its info window opens its info
        assertFalse(shownAt(map, 50.8215, -0.1355));
        // tapRow finds the row by its "Toilets" text and returns its index, so the tick is checked
        // on that same row.
        assertTrue(rows.isItemChecked(AppHost.tapRow(rows, "Toilets")));
        assertTrue(shownAt(map, 50.8215, -0.1355));
        Marker toilets = shownMarker(map, "Toilets at the start");
        // clickMarker returns the info window's view, whose texts are the title and the snippet.
        assertEquals(java.util.Arrays.asList("Toilets at the start", "Beside the race village"), AppHost.texts(map.clickMarker(toilets)));
        map.clickInfoWindow(toilets);
        // Clicking the info window starts InfoItemActivity with the point's InfoItem as a
        // parcelable extra.
        Intent info = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoItemActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Toilets at the start", ((InfoItem) info.getParcelableExtra(InfoItemActivity.ARG_INFO_ITEM)).title);

        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.map_menu_jump);
        // Picking the jump dialog's second item moves the camera to that spot.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(new LatLng(50.814, -0.070), map.getCameraPosition().target);
    }

    /**
     * Returns the first visible marker with exactly this title, or null; hidden markers with the
     * same title are skipped.
     */
    private static Marker shownMarker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle()) && m.isVisible()) {
                return m;
            }
        }
        return null;
    }
}
