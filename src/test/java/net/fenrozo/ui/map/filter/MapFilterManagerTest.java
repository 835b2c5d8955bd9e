/*
 * Checks the default visibility state of the MapFilterManager singleton and that saveState and
 * loadState carry choices over. Changes made after a save are dropped by the next load. The same
 * INSTANCE is used throughout, so loadState is what resets it.
 */
package net.fenrozo.ui.map.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapFilterManagerTest {
    @Test
    public void aFreshInstallHasTheDefaultsAndTheChoicesAreKeptForTheNextVisit() {
        Context context = RuntimeEnvironment.getApplication();
        MapFilterManager filters = MapFilterManager.INSTANCE;
        // On a fresh install: the water folder is shown, the toilets group is hidden, pacers and
        // all runners are shown, and the user location is hidden.
        filters.loadState(context);
        assertTrue(filters.isCourseFolderVisible("water"));
        assertFalse(filters.isMapGroupVisible("toilets"));
        assertTrue(filters.arePacersVisible() && filters.areAllRunnersVisible());
        assertFalse(filters.isUserLocationVisible());

        filters.setCourseFolderVisible("water", false, this);
        filters.setMapGroupVisible("toilets", true, this);
        filters.setSelectedRaceId(2, this);
        filters.setPacersVisible(false, this);
        filters.saveState(context);
        // These changes come after the save, so the next loadState must discard them.
        filters.setSelectedRaceId(1, this);
        filters.setCourseFolderVisible("water", true, this);

        filters.loadState(context);
        assertFalse(filters.isCourseFolderVisible("water"));
        assertTrue(filters.isMapGroupVisible("toilets"));
        // Only the race saved as selected, 2, is visible.
        assertTrue(filters.isRaceVisible(2) && !filters.isRaceVisible(1));
        assertFalse(filters.arePacersVisible());
    }
}
