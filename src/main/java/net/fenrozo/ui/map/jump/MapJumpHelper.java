/*
 * Shows a pick-list dialog of places and runners and moves the map to the chosen one.
 * buildItemList collects jump points first, then runners that have location data; the dialog
 * titles are copied from that list in the same order, so the click index maps straight back to the
 * item whose jump is called on the delegate.
 */
package net.fenrozo.ui.map.jump;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.geojson.WGS84Coordinates;
import net.fenrozo.racedata.map.JumpPoint;
import net.fenrozo.racedata.map.MapData;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.ui.map.display.MapJumpDelegate;

public class MapJumpHelper {

    public static void showJumpDialog(Context c, final MapJumpDelegate delegate, MapData mapData, List<Runner> runners) {
        final List<MapJumpItem> items = buildItemList(mapData, runners);

        String[] titles = new String[items.size()];
        for (int x=0; x < titles.length; x++) {
            titles[x] = items.get(x).title;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes titles, and titles was built from items in order, so it selects
                // the matching item.
                items.get(which).jump(delegate);
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setItems(titles, listener);
        builder.setNeutralButton("Cancel", null);
        builder.show();
    }


    private static List<MapJumpItem> buildItemList(MapData mapData, List<Runner> runners) {
        List<MapJumpItem> items = new ArrayList<>();

        // A map with no jump points still produces a dialog listing the runners.
        if (mapData.jumpPoints != null) {
            for (JumpPoint jp : mapData.jumpPoints) {
                WGS84Coordinates c = jp.point.coordinates.toWGS84();
                items.add( MapJumpItem.createPlaceItem(jp.name, c.latitude, c.longitude) );
            }
        }

        for (Runner runner : runners) {
            // Runners without location data are left out here, so every runner item in the dialog
            // is enabled.
            if (runner.getLocationData() != null) {
                items.add( MapJumpItem.createRunnerItem(runner) );
            }
        }

        return items;
    }

}
