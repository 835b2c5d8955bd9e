/*
 * Holds one race's event id, race id and name, plus the result list sets offered for it. These are
 * filled from a JSON object, and each element of its "sets" array is parsed by a new
 * PagedResultListSet.
 */
package net.fenrozo.racedata.pagedresults;

import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RaceMetadata {

  /**
   * PagedResultsManager uses eventId and raceId together to pick this race out of an event's
   * metadata.
   */
  public int eventId;
  public int raceId;
  public String name;
  /**
   * Empty and immutable until populateWithJSON assigns the parsed sets.
   */
  public List<PagedResultListSet> pagedResultListSets = Collections.emptyList();

  public RaceMetadata() {
  }

  public void populateWithJSON(JSONObject jo) throws JSONException {
    this.eventId = JsonUtil.intFromJSON(jo, "event");
    this.raceId = JsonUtil.intFromJSON(jo, "race");
    this.name = JsonUtil.stringFromJSON(jo, "name");
    this.pagedResultListSets = JsonUtil.listFromJSONArray(jo, "sets", new JsonUtil.ArrayConverter<PagedResultListSet>() {
      @Override
      public PagedResultListSet convert(Object o) throws JSONException {
        PagedResultListSet set = new PagedResultListSet();
        set.populateWithJSON((JSONObject) o);
        return set;
      }
    });
  }
}
