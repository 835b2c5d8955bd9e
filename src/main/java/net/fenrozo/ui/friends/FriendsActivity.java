/*
 * Hosts the friends screen and wires a search view to this activity's searchable configuration.
 * Any picked search suggestion is handed to SearchSuggestionProvider.launchPickedRunner, both from
 * the launching intent and from intents delivered later to the running activity. Each time the
 * activity starts it reports a friends-list view. Subclasses supply the event id that search
 * queries are scoped to.
 */
package net.fenrozo.ui.friends;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.R;
import net.fenrozo.ui.search.GlobalQueryOptions;
import net.fenrozo.ui.search.SearchSuggestionProvider;

public abstract class FriendsActivity extends MarathonActionBarActivity {

    /**
     * Initialize activity contents
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_activity);
        setTitle(R.string.friends_title);

        Toolbar toolbar = (Toolbar) findViewById(R.id.friends_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // The launching intent may itself carry a picked suggestion, so it is passed on here as
        // well as in onNewIntent.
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
     * Sets up search
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.friends_menu, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.friends_search));

        // Register object with search service
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        // Ties the search view to the searchable metadata declared for this activity's component,
        // so submitted queries and suggestions are routed back here.
        searchView.setSearchableInfo(searchableInfo);

        // Ensure search view is not iconified by default
        searchView.setIconifiedByDefault(false);

        // Reset global query options
        GlobalQueryOptions.resetDefaults();
        // Assigned after the reset, so this activity's event id is what the shared query options
        // hold when a search runs.
        GlobalQueryOptions.INSTANCE.eventId = getEventId();

        return true;
    }

    @Override
    protected void onStart() {
        // Runs on every start, including when the user returns from another activity, so one visit
        // can report several views.
        super.onStart();
        MarathonBaseConfig config = MarathonBaseConfig.fromApplicationManifest(this);
        config.analyticsReporter.reportFriendsListView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract int getEventId();
}
