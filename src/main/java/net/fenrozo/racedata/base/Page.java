/*
 * A CMS page that is built from its own JSON text and keeps that text. The constructor parses
 * title, html and links from it, and the parcel form is just the text, so unparcelling runs the
 * same parsing again. A JSON error is logged, not thrown, so a page can come out partly filled.
 */
package net.fenrozo.racedata.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.JsonUtil;
import net.fenrozo.racedata.cms.ContentItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Page extends ContentItem implements Parcelable
{
    private static final String TAG = "Page";

    //meta data about the page
    public String name;
    public String title;
    public String html;
    /**
     * Stays the empty immutable list if parsing stops before links are read.
     */
    public List<PageLink> links = Collections.emptyList();

    /**
     * This kept text is the only thing writeToParcel stores.
     */
    private final String json;

    public Page(String json)
    {
        this.json = json;
        try
        {
            // If any step here throws JSONException, the steps after it are skipped: for example,
            // if title is read but html fails, links keeps its empty default.
            JSONObject jo = new JSONObject(json);
            this.title = JsonUtil.stringFromJSON(jo, "title");
            this.html = JsonUtil.stringFromJSON(jo, "html");
            this.links = JsonUtil.listFromJSONArray(jo, "links", new JsonUtil.ArrayConverter<PageLink>() {
                @Override
                public PageLink convert(Object input) throws JSONException {
                    // Each element of "links" is cast to JSONObject, so it has to be a JSON
                    // object.
                    return PageLink.createFromJSONObject((JSONObject)input);
                }
            });
        } catch (JSONException e)
        {
            Log.e(TAG,
                    "Unable to parse JSON, as a result this Page contents may not have been set correctly.",
                    e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.json);
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            // Rebuilds the page by parsing the stored text again, so it goes through the same
            // error handling as the constructor.
            return new Page(source.readString());
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
