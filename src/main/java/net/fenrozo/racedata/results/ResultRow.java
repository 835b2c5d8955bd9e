/*
 * Holds one result line and sets its display order. Rows are filled from JSON, with a RunnerKey
 * made from the list's event id and the row's uuid.
 */
package net.fenrozo.racedata.results;

import java.util.UUID;

import net.fenrozo.racedata.runners.RunnerKey;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultRow implements Comparable<ResultRow> {
	public int pos;
	public int bib;
	public RunnerKey runnerKey;
	public String name;
	public String time;
	public String diff;
	
	@Override
	public int compareTo(ResultRow that) {
		// A position of 0 or less counts as unplaced and is replaced by Integer.MAX_VALUE, so it
		// sorts after every placed row; e.g. pos 3 against pos 0 gives -1. Equal positions fall
		// back to bib order.
		int thisPos = this.pos > 0 ? this.pos : Integer.MAX_VALUE;
		int thatPos = that.pos > 0 ? that.pos : Integer.MAX_VALUE;
		return (thisPos < thatPos ? -1 : (thisPos > thatPos ? 1 : this.bib - that.bib));
	}
	
	public void populateWithJSON(JSONObject jo, int eventId) throws JSONException {
		// Each key is required: a missing one makes the JSON getter throw JSONException, and uuid
		// text that isn't a valid UUID makes UUID.fromString throw IllegalArgumentException.
		pos = jo.getInt("pos");
		bib = jo.getInt("bib");
		name = jo.getString("name");
		time = jo.getString("time");
		diff = jo.getString("diff");
		// TODO: Not sure this works... May need to catch exceptions...
		UUID uuid = UUID.fromString(jo.getString("uuid"));
		runnerKey = new RunnerKey(eventId, uuid);
	}
}
