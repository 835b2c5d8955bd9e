/*
 * Pairs a runner key with an integer status; both are fixed at construction.
 */
package net.fenrozo.racedata.friends;

import net.fenrozo.racedata.runners.RunnerKey;

public class Friend {
	public final RunnerKey key;
	public final int status;

	Friend(RunnerKey key, int status) {
		this.key = key;
		this.status = status;
	}
}
