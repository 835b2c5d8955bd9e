/*
 * Extends a ResultList with a total row count and a list of jump points. populateWithJSON reads
 * the count from the "length" field and builds each jump point from one element of the "jumps"
 * array.
 */
package net.fenrozo.racedata.pagedresults;

import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;
import net.fenrozo.racedata.results.ResultList;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedResultList extends ResultList {

  public int numberOfRows;
  /**
   * Empty and immutable until populateWithJSON assigns the parsed list.
   */
  public List<PagedResultsJumpPoint> jumpPoints = Collections.emptyList();

  public PagedResultList() {
  }

  @Override
  public void populateWithJSON(JSONObject jo) throws JSONException {
    // The base class fields are filled first, then the extra fields are read from the same object.
    super.populateWithJSON(jo);

    this.numberOfRows = JsonUtil.intFromJSON(jo, "length");

    this.jumpPoints = JsonUtil.listFromJSONArray(jo, "jumps", new JsonUtil.ArrayConverter<PagedResultsJumpPoint>() {
      @Override
      public PagedResultsJumpPoint convert(Object o) throws JSONException {
        PagedResultsJumpPoint jp = new PagedResultsJumpPoint();
        jp.populateWithJSON((JSONObject) o);
        return jp;
      }
    });
  }

}
