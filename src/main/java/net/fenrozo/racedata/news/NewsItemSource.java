/*
 * Tells whether a news item came from live data or from a runner.
 */
package net.fenrozo.racedata.news;

public enum NewsItemSource {
	LIVE,
	RUNNER;
}
