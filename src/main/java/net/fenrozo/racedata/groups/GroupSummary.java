package net.fenrozo.racedata.groups;

/**
 * Contains summary details for a group.
 */
public class GroupSummary {
	/**
	 * Kept as given by the data.
	 */
	public String letter;
	public String name;
}
