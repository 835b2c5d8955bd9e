/*
 * Folder of course points with a key, a name and a defaultOn flag.
 */
package net.fenrozo.racedata.course;

import java.util.Collections;
import java.util.List;

public class CourseFolder {
    public String key;
    public String name;
    public boolean defaultOn;
    public List<CourseFolderItem> items = Collections.emptyList();
}
