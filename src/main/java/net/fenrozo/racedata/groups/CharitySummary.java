package net.fenrozo.racedata.groups;

/**
 * Contains summary details for a charity group.
 */
public class CharitySummary extends GroupSummary {
	/**
	 * Identifies the charity's detail resource, which can be fetched through Groups.
	 */
	public CharityKey key;
}
