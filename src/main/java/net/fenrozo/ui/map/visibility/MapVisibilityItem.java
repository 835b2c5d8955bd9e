/*
 * Models one row of the map visibility list: a folder layer, a map group, or one of the fixed
 * Runners, Pacers and My location toggles. Factory methods set the type, the title and whichever
 * source field that type needs. isVisible and setVisible switch on the type to the matching
 * MapFilterManager getter or setter, so the manager holds the real state and an item only says
 * where to look.
 */
package net.fenrozo.ui.map.visibility;

import net.fenrozo.racedata.map.FolderLayer;
import net.fenrozo.racedata.map.MapGroup;
import net.fenrozo.ui.map.filter.MapFilterManager;

public class MapVisibilityItem {
    public enum Type { FOLDER, GROUP, RUNNERS, PACERS, GPS }

    public final Type type;
    public final String title;
    /**
     * Set only by createFolderLayerItem; the FOLDER branches below read its key.
     */
    public FolderLayer folderLayer;
    /**
     * Set only by createMapGroupItem, from the group's groupId; the GROUP branches pass it to the
     * manager.
     */
    public String mapGroupId;

    /**
     * Copied from the folder layer for FOLDER items and true for every other type.
     */
    public boolean optional;

    private MapVisibilityItem(Type type, String title) {
        this.type = type;
        this.title = title;
    }

    static MapVisibilityItem createFolderLayerItem(FolderLayer folderLayer) {
        MapVisibilityItem item = new MapVisibilityItem(Type.FOLDER, folderLayer.name);
        item.folderLayer = folderLayer;
        item.optional = folderLayer.optional;
        return item;
    }

    static MapVisibilityItem createMapGroupItem(MapGroup group) {
        MapVisibilityItem item = new MapVisibilityItem(Type.GROUP, group.name);
        item.mapGroupId = group.groupId;
        item.optional = true;
        return item;
    }

    static MapVisibilityItem createGpsItem() {
        MapVisibilityItem item = new MapVisibilityItem(Type.GPS, "My location");
        item.optional = true;
        return item;
    }

    static MapVisibilityItem createRunnersItem() {
        MapVisibilityItem item = new MapVisibilityItem(Type.RUNNERS, "Runners");
        item.optional = true;
        return item;
    }

    static MapVisibilityItem createPacersItem() {
        MapVisibilityItem item = new MapVisibilityItem(Type.PACERS, "Pacers");
        item.optional = true;
        return item;
    }

    boolean isVisible(MapFilterManager filterManager) {
        // Starts false so a type without a case reads as hidden; each current Type value has its
        // own case.
        boolean visible = false;

        switch (type) {
            case FOLDER:
                visible = filterManager.isCourseFolderVisible(folderLayer.key);
                break;
            case GROUP:
                visible = filterManager.isMapGroupVisible(mapGroupId);
                break;
            case RUNNERS:
                visible = filterManager.areAllRunnersVisible();
                break;
            case PACERS:
                visible = filterManager.arePacersVisible();
                break;
            case GPS:
                visible = filterManager.isUserLocationVisible();
                break;
        }

        return visible;
    }

    /**
     * Writes straight through to the filter manager, passing null as the last argument of each
     * setter; the item keeps no copy of the new state.
     */
    void setVisible(boolean visible, MapFilterManager filterManager) {
        switch (type) {
            case FOLDER:
                filterManager.setCourseFolderVisible(folderLayer.key, visible, null);
                break;

            case GROUP:
                filterManager.setMapGroupVisible(mapGroupId, visible, null);
                break;

            case RUNNERS:
                filterManager.setAllRunnersVisible(visible, null);
                break;

            case PACERS:
                filterManager.setPacersVisible(visible, null);
                break;

            case GPS:
                filterManager.setShowUserLocation(visible, null);
                break;
        }
    }
}
