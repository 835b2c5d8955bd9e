/*
 * Holds the parsed payload, a festival programme and a list of celebrities, both built from one
 * JSON object by fromJSON.
 */
package net.fenrozo.racedata.royalparks;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;
import net.fenrozo.racedata.royalparks.celebrities.Celebrity;
import net.fenrozo.racedata.royalparks.festival.Programme;

import org.json.JSONException;
import org.json.JSONObject;

public class Data {

	public Programme programme = new Programme();

	public List<Celebrity> celebrities = new ArrayList<>();

	public static Data fromJSON(JSONObject jo) throws JSONException {

		Data data = new Data();

		// The programme comes from the "festival" key, and getJSONObject throws JSONException if
		// that key is missing, which propagates out of fromJSON.
		data.programme = Programme.fromJSON(jo.getJSONObject("festival"));

		// Each element of the "celebrities" array is cast to JSONObject and handed to
		// Celebrity.fromJSON.
		data.celebrities = JsonUtil.listFromJSONArray(jo, "celebrities", new JsonUtil.ArrayConverter<Celebrity>() {
			@Override
			public Celebrity convert(Object o) throws JSONException {
				return Celebrity.fromJSON((JSONObject) o);
			}
		});

		return data;
	}

}
