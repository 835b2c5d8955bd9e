/*
 * Reads the whole stream as UTF-8 text and builds a Data from it as JSON, and is used as a single
 * shared parser through INSTANCE.
 */
package net.fenrozo.racedata.royalparks;

import java.io.IOException;
import java.io.InputStream;

import net.fenrozo.racedata.update.UpdateParser;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public enum ProgrammeParser implements UpdateParser<Data> {

	INSTANCE;

	@Override
	public Data parse(InputStream in) throws IOException, XmlPullParserException {

		String json = IOUtils.toString(in, Charsets.UTF_8);

		Data data = null;
		try {
			JSONObject jo = new JSONObject(json);
			data = Data.fromJSON(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}
}
