/*
 * One leaderboard placing of a runner. It names the event, race and checkpoint, and the list type,
 * timing and gender of the board, and it keeps the position along with the time and the gap as
 * strings.
 */
package net.fenrozo.racedata.runners;

import net.fenrozo.racedata.results.Gender;
import net.fenrozo.racedata.results.ResultListType;
import net.fenrozo.racedata.results.TimingType;

public class RunnerLeaderboardRow {

    public int eventId;
    public int raceId;
    public int checkpointId;
    public ResultListType type;
    public TimingType timing;
    public Gender gender;
    public int pos;
    public String time;
    public String diff;

}
