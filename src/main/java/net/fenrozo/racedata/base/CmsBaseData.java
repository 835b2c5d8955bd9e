/*
 * Holds the whole parsed base payload as public fields. Each field starts as a new or empty value,
 * so an instance built without parsing, like BaseManager's initial cache, gives getters non-null
 * objects.
 */
package net.fenrozo.racedata.base;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fenrozo.racedata.brighton.BrightonData;
import net.fenrozo.racedata.cms.ContentItem;
import net.fenrozo.racedata.course.CourseData;
import net.fenrozo.racedata.groups.CharitySummary;
import net.fenrozo.racedata.groups.ClubSummary;
import net.fenrozo.racedata.map.MapData;
import net.fenrozo.racedata.navigation.NavigationData;

public class CmsBaseData
{
    /**
     * Stays 0 until the parser copies it from the "event" key.
     */
    public int eventId;

    public NavigationData navigation = new NavigationData();
    public CourseData courseData = new CourseData();
    public MapData mapData = new MapData();
    /**
     * Collections.emptyMap and emptyList are immutable, so these defaults must be replaced, not
     * added to.
     */
    public Map<String, ContentItem> contentItems = Collections.emptyMap();

    public List<CharitySummary> charities = Collections.emptyList();
    public List<ClubSummary> clubs = Collections.emptyList();

    public BrightonData brightonData = new BrightonData();

}
