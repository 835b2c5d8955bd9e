/*
 * Holds one parsed server reply to a follow request: the event and device it answered for, and the
 * runner keys to add, remove and keep, each in a set so repeats collapse.
 */
package net.fenrozo.racedata.friends;

import java.util.HashSet;
import java.util.Set;

import net.fenrozo.racedata.runners.RunnerKey;

final class FollowResponseData {

	int eventId;
	String device;
	final Set<RunnerKey> additions = new HashSet<>();
	final Set<RunnerKey> removals = new HashSet<>();
	final Set<RunnerKey> keeps = new HashSet<>();

	@Override
	public String toString() {
		return String.format("[FollowResponseData eventId=%d device=%s additions=%s removals=%s keeps=%s]", eventId, device, additions, removals, keeps);
	}

}
