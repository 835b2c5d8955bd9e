/*
 * Builds NavigationData from the "navigation" JSON: a list of sections, each a list of rows. Each
 * row gets a title and a type, and then only the fields that type needs. Page rows are filled from
 * the page map the parser built from "pages". The entry point is createNavigationData; the private
 * helpers handle one level each, so a row object is never built on its own.
 */
package net.fenrozo.racedata.base;

import android.util.Log;

import java.util.Map;

import net.fenrozo.racedata.JSONHelper;
import net.fenrozo.racedata.navigation.NavigationData;
import net.fenrozo.racedata.navigation.NavigationItem;
import net.fenrozo.racedata.navigation.NavigationRow;
import net.fenrozo.racedata.navigation.NavigationSection;

import org.apache.commons.collections4.Transformer;
import org.json.JSONObject;

class NavigationDataBuilder
{
    private final static String TAG = "NavigationDataBuilder";

    static NavigationData createNavigationData(
            JSONObject jo,
            final Map<String, Page> pages)
    {
        NavigationData data = new NavigationData();
        data.sections = JSONHelper.getList(
                jo,
                "sections",
                new Transformer<JSONObject, NavigationSection>() {
                    @Override
                    public NavigationSection transform(JSONObject jo) {
                        // The same pages map is passed down to every section and row.
                        return createNavigationSection(jo, pages);
                    }
                }
        );
        return data;
    }


    private static NavigationSection createNavigationSection(JSONObject jo, final Map<String, Page> pages)
    {
        NavigationSection section = new NavigationSection();
        section.rows = JSONHelper.getList(
                jo,
                "rows",
                new Transformer<JSONObject, NavigationRow>() {
                    @Override
                    public NavigationRow transform(JSONObject input) {
                        return createNavigationRow(input, pages);
                    }
                }
        );
        return section;
    }

    private static NavigationRow createNavigationRow(JSONObject jo, final Map<String, Page> pages)
    {

        NavigationRow row = new NavigationRow();
        row.title = JSONHelper.getString(jo, "title");
        // The type string becomes an enum value; an unknown string logs a warning and yields null,
        // so none of the type checks below match and the row keeps only its title.
        row.item.type = JSONHelper.getObject(jo, "type", new Transformer<String, NavigationItem.Type>() {
            @Override
            public NavigationItem.Type transform(String object) {
                try {
                    return NavigationItem.Type.parseString(object);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "Unknown NavigationItem.Type value: " + object);
                    return null;
                }
            }
        });

        // The three checks compare one value, so at most one of them fills in fields.
        if(row.item.type == NavigationItem.Type.PAGE)
        {
            String pageKey = JSONHelper.getString(jo, "page");
            // A missing "page" key skips the lookup; a key not in the map gives a null page
            // through Map.get.
            if(pageKey != null)
            {
                row.item.page = pages.get(pageKey);
            }
        }

        if(row.item.type == NavigationItem.Type.LINK)
        {
            row.item.url = JSONHelper.getString(jo, "url");
        }

        if(row.item.type == NavigationItem.Type.RESULTS)
        {
            // Missing "event" or "race" values fall back to 0.
            row.item.eventId = JSONHelper.getInteger(jo, "event", 0);
            row.item.raceId = JSONHelper.getInteger(jo, "race", 0);
        }
        return row;
    }
}
