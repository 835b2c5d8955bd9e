package net.fenrozo.racedata.groups;

import net.fenrozo.racedata.results.ResultListSet;

/**
 * Contains one or more related lists of result rows for a race.
 */
public class GroupResultListSet extends ResultListSet<GroupResultList> {
	@Override
	protected GroupResultList createResultList() {
		return new GroupResultList();
	}
}
