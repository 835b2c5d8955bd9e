/*
 * Parsed course: routes, folders keyed by folder key, and map groups keyed by group id, all empty
 * by default.
 */
package net.fenrozo.racedata.course;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fenrozo.racedata.map.MapGroup;

public class CourseData {
    public String caption;
    public List<CourseRoute> routes = Collections.emptyList();
    public Map<String, CourseFolder> folders = Collections.emptyMap();
    public Map<String, MapGroup> groups = Collections.emptyMap();
}
