/*
 * Sends one analytics screen view when the results index fragment is created, named from its event
 * and race arguments, e.g. event 5 and race 2 give "Results: event=5, race=2". Without arguments
 * nothing is sent, and a missing key reads as 0.
 */
package net.fenrozo.brighton.results;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.fenrozo.brighton.BrightonApplication;
import net.fenrozo.ui.results.index.ResultsIndexFragment;

public class BrightonResultsIndexFragment extends ResultsIndexFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            final int eventId = args.getInt("event");
            final int raceId = args.getInt("race");

            final Tracker tracker = ((BrightonApplication) getActivity().getApplication()).getTracker();
            tracker.setScreenName("Results: " + "event=" + eventId + ", race=" + raceId);
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }
}
