/*
 * A plain record of a runner's charity or club link: the event it belongs to, the group's UUID and
 * its name, with a bracketed toString.
 */
package net.fenrozo.racedata.runners;

import java.util.UUID;

public final class RunnerGroupMembership {

    public int eventId;
    public UUID uuid;
    public String name;

    @Override
    public String toString() {
        return String.format("[RunnerGroupMembership eventId=%d uuid=%s name=%s]",
                eventId, uuid, name);
    }

}
