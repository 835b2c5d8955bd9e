/*
 * Builds a festival programme from a JSON object: the "locations" array is turned into
 * ProgrammeLocation objects one element at a time by the converter passed to
 * JsonUtil.listFromJSONArray, and the optional "timetable" string becomes an InfoItem.
 */
package net.fenrozo.racedata.royalparks.festival;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;
import net.fenrozo.racedata.info.InfoItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Programme {

    public List<ProgrammeLocation> locations;
    public InfoItem timetable;

    public Programme() {
        locations = new ArrayList<>();
        timetable = InfoItem.createBlankInfoItem("Programme");
    }

    public static Programme fromJSON(JSONObject jo) throws JSONException
    {
        // The new programme already holds an empty location list and a blank "Programme" info
        // item, and later steps only overwrite these.
        Programme p = new Programme();

        p.locations =
                JsonUtil.listFromJSONArray(jo, "locations", new JsonUtil.ArrayConverter<ProgrammeLocation>() {
                    @Override
                    public ProgrammeLocation convert(Object o) throws JSONException {
                        return ProgrammeLocation.fromJSON((JSONObject)o);
                    }
                });

        String timetable = JsonUtil.stringFromJSON(jo, "timetable");
        // When there is no timetable string, the blank item from the constructor stays, so
        // timetable is not left null.
        if(timetable != null) {
            p.timetable = new InfoItem(timetable);
        }

        return p;
    }

}
