/*
 * Makes the results index screen use the analytics-reporting Brighton fragment, passing the event
 * and race ids through unchanged.
 */
package net.fenrozo.brighton.results;

import net.fenrozo.ui.results.index.ResultsIndexActivity;
import net.fenrozo.ui.results.index.ResultsIndexFragment;

public class BrightonResultsIndexActivity extends ResultsIndexActivity {

    @Override
    protected ResultsIndexFragment createResultsIndexFragment(int eventId, int raceId) {
        return ResultsIndexFragment.newInstance(BrightonResultsIndexFragment.class, eventId, raceId);
    }
}
