/*
 * Callback the hosting activity implements to receive the runner key of a tapped row.
 */
package net.fenrozo.ui.results.list;

import net.fenrozo.racedata.runners.RunnerKey;

public interface ResultListDelegate {
    public void onRunnerSelected(RunnerKey runnerKey);
}
