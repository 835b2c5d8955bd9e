/*
 * Builds a celebrity from JSON as a required name plus an optional runner key.
 */
package net.fenrozo.racedata.royalparks.celebrities;

import java.util.UUID;

import net.fenrozo.racedata.JsonUtil;
import net.fenrozo.racedata.runners.RunnerKey;

import org.json.JSONException;
import org.json.JSONObject;

public final class Celebrity {

	public RunnerKey key;

	public String name;

	@Override
	public String toString() {
		return "[Celebrity: " + key + " " + name + "]";
	}

	public static Celebrity fromJSON(JSONObject jo) throws JSONException {

		int eventId = JsonUtil.intFromJSON(jo, "event");
		String uuidStr = JsonUtil.stringFromJSON(jo, "uuid");

		Celebrity c = new Celebrity();

		// The key is set only when the event id is positive and a uuid string is present,
		// otherwise it stays null. UUID.fromString throws on a malformed string.
		c.key = eventId > 0 && uuidStr != null
				? new RunnerKey(eventId, UUID.fromString(uuidStr))
				: null;

		// getString throws JSONException when "name" is missing.
		c.name = jo.getString("name");

		return c;
	}

}
