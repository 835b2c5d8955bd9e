/*
 * Parses a JSON string into a titled content item made of sections, which in turn hold rows built
 * by InfoSection and InfoRow. The original string is kept, so the Parcelable path writes only that
 * string and CREATOR rebuilds the item by parsing it again. Parse failures are logged, not thrown,
 * and leave whatever fields were set before the failure.
 */
package net.fenrozo.racedata.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;
import net.fenrozo.racedata.cms.ContentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoItem extends ContentItem implements Parcelable {
  private static final String TAG = "InfoItem";

  public String title;
  public String imageUrl;
  public List<InfoSection> sections = new ArrayList<>();

  /** The JSON data from which this InfoItem was created */
  private final String json;

  public InfoItem(String json) {
    // The string is stored before parsing, so even unparseable JSON survives a parcel round trip
    // unchanged and parses to the same result again.
    this.json = json;

    try {
      JSONObject jo = new JSONObject(json);

      title = JsonUtil.stringFromJSON(jo, "title");
      imageUrl = JsonUtil.stringFromJSON(jo, "image");

      // If converting "sections" throws, title and imageUrl are already set but sections keeps the
      // empty list from its initializer.
      sections = JsonUtil.listFromJSONArray(jo, "sections", new JsonUtil.ArrayConverter<InfoSection>() {
        @Override
        public InfoSection convert(Object o) throws JSONException {
          return InfoSection.createFromJSONObject((JSONObject) o);
        }
      });
    }
    catch (JSONException e) {
      Log.e(TAG, "Unable to parse JSON, as a result this InfoItem contents may not have been set correctly.", e);
    }
  }

  /**
   * Construct an empty InfoItem with the given title.
   */
  public static InfoItem createBlankInfoItem(String title) {
    try {
      JSONObject jo = new JSONObject();
      jo.put("title", title);
      jo.put("sections", new JSONArray());
      // Going through the constructor gives the blank item a json string, so it can be parcelled
      // like a parsed one.
      return new InfoItem(jo.toString());
    }
    catch(JSONException e) {
      throw new RuntimeException("Unexpected failure", e);
    }
  }

  public static final Creator<InfoItem> CREATOR = new Creator<InfoItem>() {
    @Override
    public InfoItem createFromParcel(Parcel in) {
      // When recreating we simply pass the originating JSON to the constructor.
      String json = in.readString();
      return new InfoItem(json);
    }

    @Override
    public InfoItem[] newArray(int size) {
      return new InfoItem[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // We just store the originating JSON string. See the CREATOR constructor for details.
    dest.writeString(json);
  }
}
