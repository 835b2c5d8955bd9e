/*
 * Callbacks that MapFilterManager invokes after each filter setter stores a new value; sender is
 * whoever made the change, so an implementer can skip its own updates.
 */
package net.fenrozo.ui.map.filter;

public interface MapFilterListener {

    void onMapRaceChanged(int raceId, Object sender);


    void onMapVisibilityForUserChanged(boolean enabled, Object sender);

    void onMapVisibilityForCourseFolderChanged(String folderKey, boolean enabled, Object sender);

    void onMapVisibilityForMapGroupChanged(String mapGroupId, boolean enabled, Object sender);

    void onMapVisibilityForPacersChanged(boolean enabled, Object sender);

    void onMapVisibilityForRunnersChanged(boolean enabled, Object sender);

}
