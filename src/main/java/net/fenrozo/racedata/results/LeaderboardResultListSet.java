/*
 * Makes a set whose lists each have friends merged in, and supplies LeaderboardResultList as the
 * list type the JSON parse in ResultListSet creates.
 */
package net.fenrozo.racedata.results;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.runners.Runner;

public class LeaderboardResultListSet extends ResultListSet<LeaderboardResultList> {

	public LeaderboardResultListSet copyAndMergeRunners(List<Runner> runners) {
		// Only the event id, footnote and lists are copied; the set's other fields keep their
		// defaults.
		LeaderboardResultListSet copy = new LeaderboardResultListSet();
		copy.eventId = this.eventId;
		copy.footnote = this.footnote;
		
		List<LeaderboardResultList> resultListsCopy = new ArrayList<>();
		for (LeaderboardResultList list : this.resultLists) {
			resultListsCopy.add(list.copyAndMergeRunners(runners));
		}
		
		copy.resultLists = resultListsCopy;
		return copy;
	}
	
	@Override
	protected LeaderboardResultList createResultList() {
		return new LeaderboardResultList();
	}
}
