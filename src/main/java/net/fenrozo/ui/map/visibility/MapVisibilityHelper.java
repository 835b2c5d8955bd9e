package net.fenrozo.ui.map.visibility;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.course.CourseData;
import net.fenrozo.racedata.map.FolderLayer;
import net.fenrozo.racedata.map.MapData;
import net.fenrozo.racedata.map.MapGroup;
import net.fenrozo.ui.R;
import net.fenrozo.ui.map.display.MapDisplayHelper;
import net.fenrozo.ui.map.filter.MapFilterManager;

/**
 * Builds and shows a multiple-choice dialog whose check states mirror the filter manager's
 * visibility flags.
 */
public final class MapVisibilityHelper {

    public static void showVisibilityDialog(Context context, MapData data, CourseData courseData, final MapFilterManager filterManager, MapDisplayHelper displayHelper) {

        // The dialog list and the click handler share this list, so a list position is also an
        // index into items.
        final List<MapVisibilityItem> items = buildItemList(data, courseData, filterManager);

        LayoutInflater inflater = LayoutInflater.from(context);
        ListView listView = (ListView) inflater.inflate(R.layout.map_visibility_list, null);
        listView.setAdapter(new MapVisibilityAdapter(displayHelper, items));

        // Multiple choice mode lets the ListView toggle a row's checked state on click before
        // onItemClick runs.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Seeds each row's check from the current filter state so the dialog opens showing what is
        // visible now.
        for (int x = 0; x < items.size(); x++) {
            listView.setItemChecked(x, items.get(x).isVisible(filterManager));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By this point the ListView has already toggled the row, so the checked state is
                // the new visibility.
                boolean visible = listView.isItemChecked(position);
                items.get(position).setVisible(visible, filterManager);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(listView);
        builder.show();
    }

    /**
     * Folder layers come first in data order, then the course data's map groups, followed by
     * Runners, Pacers and My location, so the fixed items always sit at the end.
     */
    private static List<MapVisibilityItem> buildItemList(MapData data, CourseData courseData, MapFilterManager filterManager) {
        List<MapVisibilityItem> items = new ArrayList<>();

        // Folder layers
        for (FolderLayer folderLayer : data.folderLayers) {
            // If this folder is associated with a particular race we may need
            // to auto-hide it (if its race is currently hidden)
            if (folderLayer.hasProperty("race")) {
                // The race property is cast straight to int, so it must hold an Integer.
                int race = (int) folderLayer.getProperty("race");
                // Folders tied to a hidden race are left out of the list entirely instead of being
                // shown unchecked.
                if (!filterManager.isRaceVisible(race)) {
                    continue;
                }
            }

            items.add(MapVisibilityItem.createFolderLayerItem(folderLayer));
        }

        // Map groups
        for (MapGroup mapGroup : courseData.groups.values()) {
            items.add(MapVisibilityItem.createMapGroupItem(mapGroup));
        }

        // All Runners
        items.add(MapVisibilityItem.createRunnersItem());

        // All Pacers
        items.add(MapVisibilityItem.createPacersItem());

        // My Location
        items.add(MapVisibilityItem.createGpsItem());

        return items;
    }

}
