/*
 * Reads one programme location from its JSON object. locationId and title are required, and getInt
 * or getString throw JSONException when either is missing. The coordinate and the info text are
 * optional.
 */
package net.fenrozo.racedata.royalparks.festival;

import net.fenrozo.racedata.JsonUtil;
import net.fenrozo.racedata.info.InfoItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgrammeLocation {

    public int locationId;
    public String title;
    public double x;
    public double y;
    public InfoItem info;

    static ProgrammeLocation fromJSON(JSONObject jo) throws JSONException
    {
        ProgrammeLocation l = new ProgrammeLocation();
        l.locationId = jo.getInt("locationId");
        l.title = jo.getString("title");

        // Without a coordinate object, x and y keep their default 0.0.
        if(jo.has("coordinate")) {
            JSONObject coordinate = jo.getJSONObject("coordinate");
            l.x = coordinate.getDouble("x");
            l.y = coordinate.getDouble("y");
        }

        String info = JsonUtil.stringFromJSON(jo, "info");
        // When the info string is absent, info stays null.
        if(info != null) {
            l.info = new InfoItem(info);
        }

        return l;
    }

}
