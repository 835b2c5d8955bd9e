/*
 * Copies a leaderboard list with friends added, leaving the original untouched. The copy holds all
 * existing rows, plus each row of a runner not yet listed that matches this list's gender, event,
 * race and checkpoint, all re-sorted for display.
 */
package net.fenrozo.racedata.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.runners.RunnerLeaderboardRow;

public class LeaderboardResultList extends ResultList {

	public LeaderboardResultList copyAndMergeRunners(List<Runner> runners) {
		// Keys of runners already in the feed, so a listed runner is never added a second time
		// from its own rows.
		Set<RunnerKey> existingKeys = new HashSet<>();
		for (ResultRow row : this.rows) {
			existingKeys.add(row.runnerKey);
		}
		
		List<ResultRow> rowsCopy = new ArrayList<>();
		rowsCopy.addAll(this.rows);
		
		for (Runner runner : runners) {
			if (!existingKeys.contains(runner.getKey())) {
				for (RunnerLeaderboardRow runnerRow : runner.getLeaderboardRows()) {
					// All four ids must match for a runner row to join this list; one runner can
					// add several rows if several match.
					if (runnerRow.gender == this.gender &&
							runnerRow.eventId == this.eventId &&
							runnerRow.raceId == this.raceId &&
							runnerRow.checkpointId == this.checkpointId) {
						ResultRow row = new ResultRow();
						
						row.pos = runnerRow.pos;
						row.bib = runner.getBib();
						row.runnerKey = runner.getKey();
						row.name = runner.getName();
						row.time = runnerRow.time;
						row.diff = runnerRow.diff;
						
						rowsCopy.add(row);
					}
				}
			}
		}
		
		// Uses ResultRow.compareTo: placed rows by position ascending, unplaced rows (pos of 0 or
		// less) after them, ties by bib.
		Collections.sort(rowsCopy);
		
		// Only the fields set below are carried over; others, such as timing, categoryId and
		// filter, keep their defaults in the copy.
		LeaderboardResultList copy = new LeaderboardResultList();
		copy.title = this.title;
		copy.type = this.type;
		copy.gender = this.gender;
		copy.eventId = this.eventId;
		copy.raceId = this.raceId;
		copy.checkpointId = this.checkpointId;
		copy.showPosition = this.showPosition;
		copy.showDiff = this.showDiff;
		copy.noResultsText = this.noResultsText;
		copy.footnote = this.footnote;
		copy.rows = rowsCopy;
		return copy;
	}
}
