/*
 * Reads the whole stream as UTF-8 text, parses it as a single JSON object and fills a new
 * EventMetadata from it. A JSON error is printed and turned into a null result, not thrown.
 */
package net.fenrozo.racedata.pagedresults;

import java.io.IOException;
import java.io.InputStream;

import net.fenrozo.racedata.update.UpdateParser;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public enum EventMetadataParser implements UpdateParser<EventMetadata> {
  /**
   * The single shared parser; it has no fields, so one instance serves every call.
   */
  INSTANCE;

  @Override
  public EventMetadata parse(InputStream in) throws IOException, XmlPullParserException {
    String json = IOUtils.toString(in, Charsets.UTF_8);
    EventMetadata metadata;
    try {
      JSONObject jo = new JSONObject(json);
      metadata = new EventMetadata();
      metadata.populateWithJSON(jo);
    }
    catch (JSONException e) {
      // Any JSONException from the text itself or from populateWithJSON ends here, so callers must
      // handle a null return.
      e.printStackTrace();
      metadata = null;
    }
    return metadata;
  }
}
