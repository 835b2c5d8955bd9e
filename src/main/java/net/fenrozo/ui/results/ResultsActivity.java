/*
 * Results index screen: sets up its layout and toolbar, opens a paged result set when the index
 * delegate reports a selection, and supplies the search configuration declared for its own
 * component.
 */
package net.fenrozo.ui.results;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.R;
import net.fenrozo.ui.results.index.ResultsIndexDelegate;
import net.fenrozo.ui.results.list.PagedResultSetActivity;

public class ResultsActivity extends MarathonActionBarActivity implements ResultsIndexDelegate {

    private static final String TAG = "ResultsActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.results_index_activity);
        setTitle("Results");

        Toolbar toolbar = (Toolbar) findViewById(R.id.results_toolbar);
        // The toolbar may be absent from the layout; then no support action bar or up button is
        // set.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onPagedResultListSetSelected(int eventId, int raceCode, int permalinkId) {
        PagedResultSetActivity.launch(this, eventId, raceCode, permalinkId);
    }

    @Override
    public SearchableInfo getSearchableInfo() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Looks up the searchable configuration registered for this activity's component name.
        return searchManager.getSearchableInfo(getComponentName());
    }
}
