/*
 * Holds one process-wide set of map filter choices and tells registered listeners whenever one
 * changes. Each setter writes the new value into the shared MapFilterState and then calls the
 * matching callback on every listener, passing the caller's sender through unchanged. Getters read
 * the same state, filling in defaults for folders and groups never toggled. loadState replaces the
 * whole state from SharedPreferences and saveState writes it back as JSON, so changes made before
 * loadState are lost when it runs.
 */
package net.fenrozo.ui.map.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public enum MapFilterManager {
    INSTANCE;

    private static final String TAG = "MapFilterManager";
    private static final String SHARED_PREFERENCES_NAME = "net.fenrozo.ui.map.filter";
    private static final String SHARED_PREFERENCS_KEY = "state";

    private MapFilterState state = new MapFilterState();
    /**
     * A set, so registering the same listener twice still delivers each change once; every setter
     * iterates it directly, so a callback must not add or remove listeners.
     */
    private Set<MapFilterListener> listeners = new HashSet<>();
    /**
     * Not part of MapFilterState, so it is never saved and starts false in each new process.
     */
    private boolean ignoreRaceId = false;

    public void loadState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key yields null, which fromJson turns into the default state.
        String sharedState = prefs.getString(SHARED_PREFERENCS_KEY, null);

        Log.d(TAG, "loading MapFilterState: " + sharedState);
        state = MapFilterState.fromJson(sharedState);
    }

    public void saveState(Context context) {
        String jsonstate = state.toJson();
        Log.d(TAG, "saving MapFilterState: " + jsonstate);
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SHARED_PREFERENCS_KEY, jsonstate);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this returns without waiting on storage.
        editor.apply();
    }

    public void addListener(MapFilterListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MapFilterListener listener) {
        listeners.remove(listener);
    }


    public void setIgnoreRaceId(boolean ignoreRaceId) {
        this.ignoreRaceId = ignoreRaceId;
    }

    public boolean isRaceVisible(int raceId) {
        // With ignoreRaceId set every race counts as visible; otherwise only the stored selection
        // does, e.g. selectedRaceId 3 shows race 3 and hides race 4.
        return ignoreRaceId || state.selectedRaceId == raceId;
    }

    public void setSelectedRaceId(int raceId, Object sender) {
        state.selectedRaceId = raceId;
        for (MapFilterListener listener : listeners) {
            listener.onMapRaceChanged(raceId, sender);
        }
    }


    public boolean isUserLocationVisible() {
        return state.showUserLocation;
    }

    public void setShowUserLocation(boolean show, Object sender) {
        state.showUserLocation = show;
        for (MapFilterListener listener : listeners) {
            listener.onMapVisibilityForUserChanged(show, sender);
        }
    }


    public boolean isCourseFolderVisible(String folderKey) {
        Boolean visible = state.courseFolders.get(folderKey);
        // A folder never toggled counts as shown: a key absent from the map returns true.
        return visible != null ? visible : true;
    }

    public void setCourseFolderVisible(String folderKey, boolean visible, Object sender) {
        state.courseFolders.put(folderKey, visible);
        for (MapFilterListener listener : listeners) {
            listener.onMapVisibilityForCourseFolderChanged(folderKey, visible, sender);
        }
    }


    public boolean isMapGroupVisible(String mapGroupId) {
        Boolean visible = state.mapGroups.get(mapGroupId);
        // Unlike folders, a map group with no entry counts as hidden until someone turns it on.
        return visible != null ? visible : false;
    }

    public void setMapGroupVisible(String mapGroupId, boolean visible, Object sender) {
        state.mapGroups.put(mapGroupId, visible);
        for (MapFilterListener listener : listeners) {
            listener.onMapVisibilityForMapGroupChanged(mapGroupId, visible, sender);
        }
    }


    public boolean arePacersVisible() {
        return state.showPacers;
    }

    public void setPacersVisible(boolean visible, Object sender) {
        state.showPacers = visible;
        for (MapFilterListener listener : listeners) {
            listener.onMapVisibilityForPacersChanged(visible, sender);
        }
    }


    public boolean areAllRunnersVisible() {
        return state.showAllRunners;
    }

    public void setAllRunnersVisible(boolean visible, Object sender) {
        state.showAllRunners = visible;
        for (MapFilterListener listener : listeners) {
            listener.onMapVisibilityForRunnersChanged(visible, sender);
        }
    }
}
