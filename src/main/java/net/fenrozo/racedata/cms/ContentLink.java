/*
 * Parses a link from JSON: "text" is always read, and "type" decides which one of child, key, url
 * or properties is filled, leaving the other three null.
 */
package net.fenrozo.racedata.cms;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.Transformer;
import org.json.JSONObject;

public class ContentLink {

    public String text;
    public String url;
    public String key;
    public ContentItem child;
    public JSONObject properties;

    public static ContentLink createContentLink(JSONObject jsonObject) {
        ContentLink contentLink = new ContentLink();
        contentLink.text = JSONHelper.getString(jsonObject, "text");
        // A type that is missing or not recognised leaves all four targets null and keeps only
        // text.
        String type = JSONHelper.getString(jsonObject, "type");
        if ("child".equals(type)) {
            // A child link recurses through ContentItem.createContentItem, which gives null for
            // nested types it does not recognise.
            contentLink.child = JSONHelper.getObject(jsonObject, "child",
                    new Transformer<JSONObject, ContentItem>() {
                        @Override
                        public ContentItem transform(JSONObject jsonObject) {
                            return ContentItem.createContentItem(jsonObject);
                        }
                    });
        } else if ("ref".equals(type)) {
            // For a reference, only the "identifier" of the nested "ref" object is kept, stored as
            // key.
            contentLink.key = JSONHelper.getObject(jsonObject, "ref",
                    new Transformer<JSONObject, String>() {
                        @Override
                        public String transform(JSONObject jsonObject) {
                            return JSONHelper.getString(jsonObject, "identifier");
                        }
                    });
        } else if ("url".equals(type)) {
            contentLink.url = JSONHelper.getString(jsonObject, "url");
        } else if ("custom".equals(type)) {
            contentLink.properties = (JSONObject) JSONHelper.getObject(jsonObject, "properties");
        }
        return contentLink;
    }

}
