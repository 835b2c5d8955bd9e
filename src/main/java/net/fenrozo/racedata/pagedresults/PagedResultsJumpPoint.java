package net.fenrozo.racedata.pagedresults;

import net.fenrozo.racedata.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a link from the table's contents to a particular position in
 * the list. This allows the user to jump to particular positions in the list.
 */
public class PagedResultsJumpPoint {

  public String text;
  public int position;

  public PagedResultsJumpPoint() {
  }

  /**
   * JSON keys "label" and "pos" map to text and position.
   */
  public void populateWithJSON(JSONObject jo) throws JSONException {
    this.text = JsonUtil.stringFromJSON(jo, "label");
    this.position = JsonUtil.intFromJSON(jo, "pos");
  }

}
