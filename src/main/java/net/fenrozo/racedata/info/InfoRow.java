/*
 * Builds one display row from a JSON object: an optional style, text fields, an optional nested
 * InfoItem parsed from a JSON string, and an optional link converted to a ContentLink. InfoSection
 * calls createFromJSONObject for each element of its rows array.
 */
package net.fenrozo.racedata.info;

import net.fenrozo.racedata.JSONHelper;
import net.fenrozo.racedata.JsonUtil;
import net.fenrozo.racedata.cms.ContentLink;

import org.apache.commons.collections4.Transformer;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoRow {
  public InfoRowStyle style;
  public String text;
  public String caption;
  public String value;
  public String url;
  public ContentLink link;
  public InfoItem child;

  /**
   * Parse JSON into an InfoRow.
   */
  static InfoRow createFromJSONObject(JSONObject jo) throws JSONException {
    // style is optional and defaults to NORMAL
    InfoRowStyle style = InfoRowStyle.parseString(JsonUtil.stringFromJSON(jo, "style"));
    InfoRow row = new InfoRow();
    // parseString returns null only for a missing style; an unrecognised value throws
    // IllegalArgumentException, which is unchecked and so escapes InfoItem's JSONException
    // handler.
    row.style = style != null ? style : InfoRowStyle.NORMAL;
    row.text = JsonUtil.stringFromJSON(jo, "text");
    row.caption = JsonUtil.stringFromJSON(jo, "caption");
    row.value = JsonUtil.stringFromJSON(jo, "value");
    row.url = JsonUtil.stringFromJSON(jo, "url");

    String child = JsonUtil.stringFromJSON(jo, "child");
    // The child value is itself JSON text, parsed recursively into a new InfoItem with its own
    // sections.
    if (child != null) {
      row.child = new InfoItem(child);
    }

    row.link = JSONHelper.getObject(jo, "link", new Transformer<JSONObject, ContentLink>() {
      @Override
      public ContentLink transform(JSONObject input) {
        return ContentLink.createContentLink(input);
      }
    });

    return row;
  }
}
