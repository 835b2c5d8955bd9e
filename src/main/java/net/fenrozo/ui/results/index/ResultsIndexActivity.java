/*
 * Runs the results index screen for one event and race. launch puts the event id, race id and
 * title into the intent. onCreate reads them back to set the title and, on first creation only,
 * installs a ResultsIndexFragment and seeds the shared GlobalQueryOptions. The fragment calls back
 * through ResultsIndexDelegate, either to open PagedResultSetActivity for a chosen list or to get
 * the searchable configuration for its search view. Any search suggestion the user picks, whether
 * in the starting intent or a later one, goes to SearchSuggestionProvider.
 */
package net.fenrozo.ui.results.index;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.R;
import net.fenrozo.ui.results.list.PagedResultSetActivity;
import net.fenrozo.ui.search.GlobalQueryOptions;
import net.fenrozo.ui.search.SearchSuggestionProvider;

/**
 * This class is the main activity for results navigation via the index.
 */
public class ResultsIndexActivity extends MarathonActionBarActivity implements ResultsIndexDelegate
{
    private static final String TAG = "ResultsIndexActivity";

    private static final String ARG_EVENT_ID = "event";
    private static final String ARG_RACE_ID = "race";
    private static final String ARG_TITLE = "title";

    /**
     * activityClass lets a subclass be started with the same extras, so its own overrides such as
     * createResultsIndexFragment take effect.
     */
    public static void launch(Context context, Class<? extends ResultsIndexActivity> activityClass,
            int eventId, int raceId, String title) {
        Intent i = new Intent(context, activityClass);
        i.putExtra(ARG_EVENT_ID, eventId);
        i.putExtra(ARG_RACE_ID, raceId);
        i.putExtra(ARG_TITLE, title);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results_index_activity);
        // A missing title extra falls back to the generic results title string.
        final String title = getIntent().getStringExtra(ARG_TITLE);
        if (title != null) {
            setTitle(title);
        } else {
            setTitle(R.string.results_title);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.results_index_toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Only on first creation: after recreation the FragmentManager restores the existing
        // fragment, so this block does not replace it and does not reset the global query options
        // a second time.
        if (savedInstanceState == null) {
            // Absent extras default to 0 for both ids.
            int eventId = getIntent().getIntExtra(ARG_EVENT_ID, 0);
            int raceId = getIntent().getIntExtra(ARG_RACE_ID, 0);
            ResultsIndexFragment f = createResultsIndexFragment(eventId, raceId);
            getSupportFragmentManager().beginTransaction().replace(R.id.results_index_container, f).commit();
            // The defaults are reset first so that every other option returns to its default value
            // and only the event and race ids carry this screen's values.
            GlobalQueryOptions.resetDefaults();
            GlobalQueryOptions.INSTANCE.eventId = eventId;
            GlobalQueryOptions.INSTANCE.raceId = raceId;
        }

        // Handles the intent that started the activity, because onNewIntent only sees intents that
        // arrive later.
        SearchSuggestionProvider.launchPickedRunner(this, getIntent());
    }

    /**
     * Picking a search suggestion sends this searchable activity the suggestion's intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SearchSuggestionProvider.launchPickedRunner(this, intent);
    }

    /**
     * Subclasses can override this to supply a ResultsIndexFragment subclass, which is still built
     * through newInstance with the same arguments.
     */
    protected ResultsIndexFragment createResultsIndexFragment(int eventId, int raceId) {
        return ResultsIndexFragment.newInstance(ResultsIndexFragment.class, eventId, raceId);
    }

    @Override
    public void onPagedResultListSetSelected(int eventId, int raceId, int index) {
        // index is the position of the chosen set in RaceMetadata.pagedResultListSets, taken from
        // the adapter's Row, not the position in the list view.
        PagedResultSetActivity.launch(this, eventId, raceId, index);
    }
    @Override
    public SearchableInfo getSearchableInfo() {
        // Looks up the searchable configuration registered for this activity's own component,
        // which the fragment then gives to its SearchView.
        SearchManager searchManager =
                (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        return searchManager.getSearchableInfo(getComponentName());
    }
}
