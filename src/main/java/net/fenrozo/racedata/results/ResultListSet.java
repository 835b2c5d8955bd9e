/*
 * Base for a group of result lists for one event and race. populateWithJSON reads the set's own
 * fields, then turns each entry of the "lists" array into a list. The subclass's createResultList
 * makes each list, and the list fills itself from its entry. Unknown type or gender text makes
 * parsing throw.
 */
package net.fenrozo.racedata.results;

import java.util.List;

import net.fenrozo.racedata.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultListSet<L extends ResultList> {
	public int eventId;
	public int raceId;
	public int categoryId;
	public String title;
	public String footnote;
	public ResultListType type;
	public Gender gender;
	public List<L> resultLists;
	
	public void populateWithJSON(JSONObject jo) throws JSONException {
		eventId = JsonUtil.intFromJSON(jo, "event");
		raceId = JsonUtil.intFromJSON(jo, "race");
		title = JsonUtil.stringFromJSON(jo, "title");
		footnote = JsonUtil.stringFromJSON(jo, "footnote");
		type = ResultListType.parseString(JsonUtil.stringFromJSON(jo, "type"));
		gender = Gender.parseString(JsonUtil.stringFromJSON(jo, "gender"));
		categoryId = JsonUtil.intFromJSON(jo, "category");
		resultLists = JsonUtil.listFromJSONArray(jo, "lists", new JsonUtil.ArrayConverter<L>() {
			@Override
			public L convert(Object o) throws JSONException {
				L list = createResultList();
				list.populateWithJSON((JSONObject) o);
				return list;
			}
		});
	}
	
	/**
	 * Called once for each entry of the "lists" array; must return a new, empty list each time.
	 */
	protected abstract L createResultList();
}
