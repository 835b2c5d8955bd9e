/*
 * Feeds the map sidebar list: a flat list of rows built from course data and the user's favourite
 * runners, each drawn as a heading, a visibility checkbox or a runner entry. Checkbox rows read
 * their state from MapFilterManager when drawn and write changes back to it, naming this adapter
 * as sender. The adapter also listens to the manager and redraws on changes made by anyone else,
 * so the checkboxes stay in step with filter changes from other screens.
 */
package net.fenrozo.ui.map.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.course.CourseData;
import net.fenrozo.racedata.course.CourseFolder;
import net.fenrozo.racedata.map.MapGroup;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.ui.R;
import net.fenrozo.ui.map.filter.MapFilterListener;
import net.fenrozo.ui.map.filter.MapFilterManager;

public class MapSidebarAdapter extends BaseAdapter implements MapFilterListener {

    private final MapFilterManager filterManager;
    /**
     * Row order is the display order; getItemId returns the position, so ids only hold until
     * populate runs again.
     */
    private List<MapSidebarRow> rows = new ArrayList<>();


    public MapSidebarAdapter(MapFilterManager filterManager) {
        this.filterManager = filterManager;
    }


    /**
     * Replaces the existing rows, so populating again after a reconnect shows each row once.
     */
    public void populate(CourseData courseData, List<Runner> friends) {
        // Rows come out as the Visibility heading, the Runners toggle, one toggle per course
        // folder, one per map group, My location, then the Favourite runners heading and one row
        // per friend. populate does not notify the list, so the caller must call
        // notifyDataSetChanged afterwards.
        rows.clear();
        rows.add( new MapSidebarRow(MapSidebarRow.Type.SECTION_HEADING, "Visibility") );
        rows.add( new MapSidebarRow(MapSidebarRow.Type.RUNNERS_VISIBILITY, "Runners") );

        for (CourseFolder folder : courseData.folders.values()) {
            MapSidebarRow row = new MapSidebarRow(MapSidebarRow.Type.COURSE_FOLDER_VISIBILITY, folder.name);
            // Kept on the row so its checkbox can read and write this folder's entry in the filter
            // state.
            row.folderKey = folder.key;
            rows.add(row);
        }

        for (MapGroup group : courseData.groups.values()) {
            MapSidebarRow row = new MapSidebarRow(MapSidebarRow.Type.MAP_GROUP_VISIBILITY, group.name);
            row.mapGroupId = group.groupId;
            rows.add(row);
        }

        boolean showPacers = false;
        if (showPacers) {
            rows.add(new MapSidebarRow(MapSidebarRow.Type.PACERS_VISIBILITY, "Pacers"));
        }

        rows.add(new MapSidebarRow(MapSidebarRow.Type.GPS_VISIBILITY, "My location"));

        rows.add(new MapSidebarRow(MapSidebarRow.Type.SECTION_HEADING, "Favourite runners"));
        for (Runner runner : friends) {
            // The Runner is kept so the row can be greyed out when it has no location and so a
            // click can jump to it.
            MapSidebarRow row = new MapSidebarRow(MapSidebarRow.Type.RUNNER_LOCATION, runner.getName());
            row.runner = runner;
            rows.add(row);
        }
    }


    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public MapSidebarRow getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MapSidebarRow row = getItem(position);
        // Every call inflates a new view, so each redraw reads the current filter state afresh.
        final LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        // Every Type value has a case; a Type added without one here would return a null view.
        switch (row.type) {
            case SECTION_HEADING:
                view = getViewForSectionHeading(inflater, row);
                break;
            case RUNNERS_VISIBILITY:
            case COURSE_FOLDER_VISIBILITY:
            case MAP_GROUP_VISIBILITY:
            case PACERS_VISIBILITY:
            case GPS_VISIBILITY:
                view = getViewForVisibilityToggle(inflater, row);
                break;
            case RUNNER_LOCATION:
                view = getViewForRunnerLocation(inflater, row);
                break;
        }

        return view;
    }


    private View getViewForSectionHeading(LayoutInflater inflater, final MapSidebarRow row) {
        TextView textView = (TextView) inflater.inflate(R.layout.map_sidebar_separator_row, null);
        textView.setText(row.title);

        return textView;
    }

    /**
     * Serves every checkbox row type; the row's type decides which filter value it shows and which
     * setter it calls.
     */
    private View getViewForVisibilityToggle(LayoutInflater inflater, final MapSidebarRow row) {
        View vRow = inflater.inflate(R.layout.map_sidebar_row, null);

        TextView textView = (TextView) vRow.findViewById(R.id.map_sidebar_row_title);
        textView.setText(row.title);

        CheckBox checkbox = (CheckBox) vRow.findViewById(R.id.map_sidebar_row_checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleCheckboxChanged(row, isChecked);
            }
        });

        // set initial value
        if (row.type == MapSidebarRow.Type.GPS_VISIBILITY) {
            // Each toggle type reads its own getter; folder and group rows pass the key stored on
            // the row, so an unknown folder shows checked and an unknown group unchecked.
            checkbox.setChecked( filterManager.isUserLocationVisible() );
        } else if (row.type == MapSidebarRow.Type.PACERS_VISIBILITY) {
            checkbox.setChecked( filterManager.arePacersVisible() );
        } else if (row.type == MapSidebarRow.Type.RUNNERS_VISIBILITY) {
            checkbox.setChecked( filterManager.areAllRunnersVisible() );
        } else if (row.type == MapSidebarRow.Type.COURSE_FOLDER_VISIBILITY) {
            checkbox.setChecked( filterManager.isCourseFolderVisible(row.folderKey) );
        } else if (row.type == MapSidebarRow.Type.MAP_GROUP_VISIBILITY) {
            checkbox.setChecked( filterManager.isMapGroupVisible(row.mapGroupId) );
        }

        ImageView icon = (ImageView) vRow.findViewById(R.id.map_sidebar_row_icon);

        return vRow;
    }

    private View getViewForRunnerLocation(LayoutInflater inflater, final MapSidebarRow row) {
        TextView textView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);

        textView.setText(row.title);

        // A runner row without a Runner or without location data is drawn light grey, matching
        // onItemClick in the fragment, which ignores such rows.
        boolean hasLocation = row.runner != null && row.runner.getLocationData() != null;
        textView.setTextColor(hasLocation ? Color.BLACK : Color.LTGRAY);

        return textView;
    }


    /**
     * Sends each checkbox change to the matching setter, naming this adapter as sender so its own
     * callbacks skip the redraw; headings and runner rows have no checkbox and never reach here.
     */
    private void handleCheckboxChanged(MapSidebarRow row, boolean checked) {
        if (row.type == MapSidebarRow.Type.GPS_VISIBILITY) {
            filterManager.setShowUserLocation(checked, MapSidebarAdapter.this);
        } else if (row.type == MapSidebarRow.Type.PACERS_VISIBILITY) {
            filterManager.setPacersVisible(checked, MapSidebarAdapter.this);
        } else if (row.type == MapSidebarRow.Type.RUNNERS_VISIBILITY) {
            filterManager.setAllRunnersVisible(checked, MapSidebarAdapter.this);
        } else if (row.type == MapSidebarRow.Type.COURSE_FOLDER_VISIBILITY) {
            filterManager.setCourseFolderVisible(row.folderKey, checked, MapSidebarAdapter.this);
        } else if (row.type == MapSidebarRow.Type.MAP_GROUP_VISIBILITY) {
            filterManager.setMapGroupVisible(row.mapGroupId, checked, MapSidebarAdapter.this);
        }
    }


    @Override
    public void onMapRaceChanged(int raceId, Object sender) {
        // A change this adapter made is already shown by the checkbox the user touched; a change
        // from any other sender redraws every row, which rereads the manager.
        if (sender != MapSidebarAdapter.this) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMapVisibilityForUserChanged(boolean enabled, Object sender) {
        if (sender != MapSidebarAdapter.this) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMapVisibilityForPacersChanged(boolean enabled, Object sender) {
        if (sender != MapSidebarAdapter.this) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMapVisibilityForRunnersChanged(boolean enabled, Object sender) {
        if (sender != MapSidebarAdapter.this) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMapVisibilityForCourseFolderChanged(String folderKey, boolean visible, Object sender) {
        if (sender != MapSidebarAdapter.this) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMapVisibilityForMapGroupChanged(String mapGroupId, boolean visible, Object sender) {
        if (sender != MapSidebarAdapter.this) {
            notifyDataSetChanged();
        }
    }

}
