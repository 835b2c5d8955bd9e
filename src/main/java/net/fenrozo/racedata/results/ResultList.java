/*
 * Base for one ranked list of result rows, with the ids that place it in an event and the settings
 * that control its display. populateWithJSON fills every field except filter from one JSON object,
 * and its rows from a "rows" array.
 */
package net.fenrozo.racedata.results;

import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultList {
	public String title;
	public ResultListType type;
	public TimingType timing;
	public Gender gender;
	public int categoryId;
	public int eventId;
	public int raceId;
	public int checkpointId;
	public String footnote;
	public String noResultsText;
	public boolean showPosition;
	public boolean showDiff;
	/**
	 * Starts as the shared empty list, so a list that was never populated has no rows and can't be
	 * added to.
	 */
	public List<ResultRow> rows = Collections.emptyList();
	public ResultListFilter filter;
	
	/**
	 * eventId is set before rows are read because each row's RunnerKey takes this list's event id;
	 * moving that read below the rows would give every key event 0.
	 */
	public void populateWithJSON(JSONObject jo) throws JSONException {
		title = JsonUtil.stringFromJSON(jo, "title");
		// An unknown type string throws IllegalArgumentException, so one bad value fails the whole
		// parse.
		type = ResultListType.parseString(JsonUtil.stringFromJSON(jo, "type"));
		timing = TimingType.parseString(JsonUtil.stringFromJSON(jo, "timing"));
		gender = Gender.parseString(JsonUtil.stringFromJSON(jo, "gender"));
		categoryId = JsonUtil.intFromJSON(jo, "category");
		eventId = JsonUtil.intFromJSON(jo, "event");
		raceId = JsonUtil.intFromJSON(jo, "race");
		checkpointId = JsonUtil.intFromJSON(jo, "checkpoint");
		showPosition = JsonUtil.booleanFromJSON(jo, "showPosition");
		showDiff = JsonUtil.booleanFromJSON(jo, "showDiff");
		footnote = JsonUtil.stringFromJSON(jo, "footnote");
		noResultsText = JsonUtil.stringFromJSON(jo, "noResultsText");
		rows = JsonUtil.listFromJSONArray(jo, "rows", new JsonUtil.ArrayConverter<ResultRow>() {
			@Override
			public ResultRow convert(Object o) throws JSONException {
				ResultRow row = new ResultRow();
				row.populateWithJSON((JSONObject) o, eventId);
				return row;
			}
		});
	}
}
