package net.fenrozo.ui.search;

import net.fenrozo.racedata.search.QueryOptions;

/**
 * The options of the search that the search boxes run; each screen resets them and sets its own
 * event and race.
 */
public final class GlobalQueryOptions {
    /**
     * Shared and mutable: a change made by one screen stays until another resets it.
     */
    public static final QueryOptions INSTANCE = new QueryOptions();

    static {
        // Runs once when the class loads, so the first search already has these defaults.
        resetDefaults();
    }

    private GlobalQueryOptions() {
    }

    /** A search for people, with no event, race or group. */
    public static void resetDefaults() {
        INSTANCE.eventId = 0;
        INSTANCE.raceId = 0;
        INSTANCE.groupId = 0;
        INSTANCE.people = true;
        INSTANCE.clubs = false;
        INSTANCE.charities = false;
    }
}
