/*
 * One sidebar list entry; its type decides which optional field is set: runner for
 * RUNNER_LOCATION, folderKey or mapGroupId for the folder and group toggles.
 */
package net.fenrozo.ui.map.sidebar;

import net.fenrozo.racedata.runners.Runner;

class MapSidebarRow {

    enum Type {
        SECTION_HEADING, RUNNERS_VISIBILITY, COURSE_FOLDER_VISIBILITY, MAP_GROUP_VISIBILITY, PACERS_VISIBILITY, GPS_VISIBILITY, RUNNER_LOCATION;
    }


    final Type type;
    final String title;

    Runner runner;
    String folderKey;
    String mapGroupId;

    MapSidebarRow(Type type, String title) {
        this.type = type;
        this.title = title;
    }

}
