/*
 * Hosts a PagedResultSetFragment chosen by event id, race id and result-set index, which launch
 * passes as intent extras. On first creation it reads the extras and installs the fragment. After
 * recreation the fragment manager restores the existing one instead. As the ResultListDelegate, it
 * turns a selected runner into the runner detail screen through the content helper from the app's
 * base configuration.
 */
package net.fenrozo.ui.results.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.R;
import net.fenrozo.ui.cms.ContentHelper;

/**
 * Shows a paged result set.
 * This class is meant to be launched explicitly.
 */
public class PagedResultSetActivity extends MarathonActionBarActivity implements ResultListDelegate {

    @SuppressWarnings("unused")
    private static final String TAG = "PagedResultSetActivity";

    /**
     * Extra keys written by launch and read back in onCreate.
     */
    private static final String ARG_EVENT_ID = "event";
    private static final String ARG_RACE_ID = "race";
    private static final String ARG_RESULT_SET_INDEX = "set";

    public static void launch(Context c, int eventID, int raceID, int index) {
        Intent intent = new Intent(c, PagedResultSetActivity.class);
        intent.putExtra(ARG_EVENT_ID, eventID);
        intent.putExtra(ARG_RACE_ID, raceID);
        intent.putExtra(ARG_RESULT_SET_INDEX, index);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paged_result_set_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.results_toolbar);
        // The layout may lack the toolbar, and then no support action bar is set up.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            //noinspection ConstantConditions
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        }
        
        // Skipped on recreation so a second fragment is not added on top of the restored one.
        if (savedInstanceState == null) {
            Log.e(TAG, "no savedInstanceState, so creating a new fragment");

            // A missing extra defaults to 0.
            int eventID = getIntent().getIntExtra(ARG_EVENT_ID,0);
            int raceID = getIntent().getIntExtra(ARG_RACE_ID,0);
            int index = getIntent().getIntExtra(ARG_RESULT_SET_INDEX,0);

            PagedResultSetFragment fragment = PagedResultSetFragment.newInstance(eventID, raceID, index);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.paged_result_set_container, fragment)
                    .commit();
        }

    }

    @Override
    public void onRunnerSelected(RunnerKey runnerKey) {
        // The configuration is read from the application manifest on each selection.
        ContentHelper contentHelper = MarathonBaseConfig.fromApplicationManifest(this).contentHelper;
        contentHelper.launchRunnerDetailActivity(this, runnerKey);
    }

}
