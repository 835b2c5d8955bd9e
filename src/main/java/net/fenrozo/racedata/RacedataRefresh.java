/*
 * A process-wide counter: shouldPerformRefresh is true only while increases have outnumbered
 * decreases.
 */
package net.fenrozo.racedata;

public enum RacedataRefresh {
	INSTANCE;
	
	private int counter = 0;

	public static void increaseCounter() {
		INSTANCE.counter++;
	}

	public static void decreaseCounter() {
		INSTANCE.counter--;
	}
	
	public static boolean shouldPerformRefresh() {
		return INSTANCE.counter > 0;
	}
}
