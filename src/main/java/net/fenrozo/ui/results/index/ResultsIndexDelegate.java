/*
 * Callbacks that a results index fragment needs from its hosting activity.
 */
package net.fenrozo.ui.results.index;

import android.app.SearchableInfo;

public interface ResultsIndexDelegate
{
    public void onPagedResultListSetSelected(int eventId, int raceId, int index);
    public SearchableInfo getSearchableInfo();

}
