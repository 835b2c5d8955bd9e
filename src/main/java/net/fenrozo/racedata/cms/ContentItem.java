/*
 * Builds a content item from a JSON object whose "type" picks the form: "list" builds an InfoItem
 * and "page" builds a Page, each from the nested "data" object, while any other or missing type
 * gives null.
 */
package net.fenrozo.racedata.cms;

import net.fenrozo.racedata.JSONHelper;
import net.fenrozo.racedata.base.Page;
import net.fenrozo.racedata.info.InfoItem;

import org.apache.commons.collections4.Transformer;
import org.json.JSONObject;

public class ContentItem {
    public static ContentItem createContentItem(JSONObject jsonObject) {
        String type = JSONHelper.getString(jsonObject, "type");
        if ("list".equals(type)) {
            return JSONHelper.getObject(jsonObject, "data",
                    new Transformer<JSONObject, InfoItem>() {
                        @Override
                        public InfoItem transform(JSONObject jsonObject) {
                            // Both constructors receive the nested object as JSON text rather than
                            // as a JSONObject.
                            return new InfoItem(jsonObject.toString());
                        }
                    });
        } else if ("page".equals(type)) {
            return JSONHelper.getObject(jsonObject, "data",
                    new Transformer<JSONObject, Page>() {
                        @Override
                        public Page transform(JSONObject jsonObject) {
                            return new Page(jsonObject.toString());
                        }
                    });
        } else {
            return null;
        }
    }
}
