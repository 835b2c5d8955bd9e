package net.fenrozo.racedata.groups;

/**
 * Contains summary details for a club group.
 */
public class ClubSummary extends GroupSummary {
	/**
	 * Identifies the club's detail resource, which can be fetched through Groups.
	 */
	public ClubKey key;
}
