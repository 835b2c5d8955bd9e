/*
 * Holds an event's name and its races, filled from a JSON object. Each element of the "races"
 * array is cast to a JSONObject and parsed by a new RaceMetadata.
 */
package net.fenrozo.racedata.pagedresults;

import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EventMetadata {

  public String name;
  /**
   * Stays an empty, immutable list until populateWithJSON replaces it, so readers never meet null
   * here.
   */
  public List<RaceMetadata> races = Collections.emptyList();

  public void populateWithJSON(JSONObject jo) throws JSONException {
    this.name = JsonUtil.stringFromJSON(jo, "name");

    this.races = JsonUtil.listFromJSONArray(jo, "races", new JsonUtil.ArrayConverter<RaceMetadata>() {
      @Override
      public RaceMetadata convert(Object o) throws JSONException {
        RaceMetadata race = new RaceMetadata();
        race.populateWithJSON((JSONObject) o);
        return race;
      }
    });
  }
}
