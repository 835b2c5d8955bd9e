package net.fenrozo.racedata.groups;

import java.util.List;

/**
 * Contains the details for a club group.
 */
public class ClubDetail {
	public String name;

	/**
	 * One entry per set element, in document order.
	 */
	public List<GroupResultListSet> resultListSets;
}
