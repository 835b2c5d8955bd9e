package net.fenrozo.racedata.groups;

import net.fenrozo.racedata.results.ResultList;

/**
 * Contains a list of result rows for a race.
 */
public class GroupResultList extends ResultList {
}
