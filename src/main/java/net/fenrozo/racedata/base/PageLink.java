package net.fenrozo.racedata.base;

import net.fenrozo.racedata.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A link shown with a page: its title, and the URL it opens.
 */
public class PageLink {
    public String title;
    public String url;

    /**
     * Builds a link from the "title" and "url" keys, and no other key is read.
     */
    public static PageLink createFromJSONObject(JSONObject jo) throws JSONException {
        PageLink link = new PageLink();
        link.title = JsonUtil.stringFromJSON(jo, "title");
        link.url = JsonUtil.stringFromJSON(jo, "url");
        return link;
    }
}
