/*
 * Stores the map filter choices as public fields and converts them to and from a JSON string for
 * storage. fromJson never returns null: null input or any JSONException yields a fresh instance
 * with the field defaults, and DEFAULTS supplies the fallback for each key read one by one.
 */
package net.fenrozo.ui.map.filter;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.fenrozo.racedata.JSONHelper;

import org.apache.commons.collections4.MapUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapFilterState {
    private static final String TAG = "MapFilterState";
    /**
     * An untouched instance whose field initializers serve as the fallback values in fromJson,
     * keeping each default defined in one place.
     */
    private static final MapFilterState DEFAULTS = new MapFilterState();


    // view state
    public int selectedRaceId;


    // map visibility settings
    public boolean showUserLocation = false;
    public boolean showPacers = true;
    public boolean showAllRunners = true;
    /**
     * Keyed by course folder key or map group id; a key with no entry takes the default chosen by
     * MapFilterManager's getters rather than false.
     */
    public Map<String, Boolean> courseFolders = new HashMap<>();
    public Map<String, Boolean> mapGroups = new HashMap<>();


    public String toJson() {
        JSONObject jo = new JSONObject();

        JSONHelper.putInteger(jo, "selectedRaceId", selectedRaceId);

        JSONHelper.putBoolean(jo, "showUserLocation", showUserLocation);
        JSONHelper.putBoolean(jo, "showPacers", showPacers);
        JSONHelper.putBoolean(jo, "showAllRunners", showAllRunners);
        JSONHelper.putMap(jo, "courseFolders", courseFolders);
        JSONHelper.putMap(jo, "mapGroups", mapGroups);

        return jo.toString();
    }

    public static MapFilterState fromJson(String json) {
        try {
            // A null string, as when nothing has been saved yet, parses as an empty object so
            // every field falls back to DEFAULTS.
            JSONObject jo = json != null ? new JSONObject(json) : new JSONObject();
            MapFilterState state = new MapFilterState();

            state.selectedRaceId = JSONHelper.getInteger(jo, "selectedRaceId", DEFAULTS.selectedRaceId);

            state.showUserLocation = JSONHelper.getBoolean(jo, "showUserLocation", DEFAULTS.showUserLocation);
            state.showPacers = JSONHelper.getBoolean(jo, "showPacers", DEFAULTS.showPacers);
            state.showAllRunners = JSONHelper.getBoolean(jo, "showAllRunners", DEFAULTS.showAllRunners);
            // A missing map becomes an empty map so the lookups in MapFilterManager never meet
            // null; each is copied into a HashMap because MapFilterManager puts into it.
            state.courseFolders = new HashMap<>(MapUtils.emptyIfNull(JSONHelper.getMap(jo, "courseFolders")));
            state.mapGroups = new HashMap<>(MapUtils.emptyIfNull(JSONHelper.getMap(jo, "mapGroups")));

            return state;
        } catch (JSONException e) {
            Log.w(TAG, "Unable to parse MapFilterState JSON, using default values", e);
        }

        // Reached only when parsing threw; any fields read before the failure are discarded along
        // with that partly filled instance.
        return new MapFilterState();
    }
}
