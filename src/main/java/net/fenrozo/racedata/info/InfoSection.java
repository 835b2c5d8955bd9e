/*
 * Parses one titled section of an InfoItem, turning each element of its "rows" array into an
 * InfoRow.
 */
package net.fenrozo.racedata.info;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoSection {
  public String title;
  public List<InfoRow> rows = new ArrayList<>();

  public static InfoSection createFromJSONObject(JSONObject jo) throws JSONException {
    InfoSection section = new InfoSection();

    section.title = JsonUtil.stringFromJSON(jo, "title");
    // Each array element is cast to JSONObject, so a non-object element fails with
    // ClassCastException rather than JSONException.
    section.rows = JsonUtil.listFromJSONArray(jo, "rows", new JsonUtil.ArrayConverter<InfoRow>() {
      @Override
      public InfoRow convert(Object o) throws JSONException {
        return InfoRow.createFromJSONObject((JSONObject) o);
      }
    });

    return section;
  }
}
