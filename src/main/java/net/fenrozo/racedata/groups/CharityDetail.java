package net.fenrozo.racedata.groups;

import java.util.List;

/**
 * Contains the details for a charity group.
 */
public class CharityDetail {
	public String name;
	public String website;
	public String image;
	public String blurb;

	public String donateUrl;
	public String donateSubtitle;

	/**
	 * Filled by the parser from each set element, in document order; this list is left modifiable,
	 * unlike the inner lists.
	 */
	public List<GroupResultListSet> resultListSets;
}
