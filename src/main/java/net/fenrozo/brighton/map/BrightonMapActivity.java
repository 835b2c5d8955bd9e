/*
 * Shows the course map screen. onCreate installs the toolbar as an action bar without a title,
 * fills a race spinner whose selection is written to the shared MapFilterManager, and puts a
 * MapDisplayFragment framed by BrightonConfig's initial bounds into the container. Each onStart
 * reports a course-map view to analytics.
 */
package net.fenrozo.brighton.map;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLngBounds;

import net.fenrozo.brighton.BrightonConfig;
import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.map.display.MapDisplayFragment;
import net.fenrozo.ui.map.filter.MapFilterManager;

import uk.co.zennevan.brightonmarathon.R;

public class BrightonMapActivity extends MarathonActionBarActivity {

    private static final String TAG = "MapActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.map_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        final Spinner spinner = (Spinner) findViewById(R.id.map_spinner);
        final RaceSpinnerAdapter spinnerAdapter = new RaceSpinnerAdapter(this);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(raceSpinnerOnItemSelectedListener);

        final LatLngBounds initialMapBounds = BrightonConfig.getInitialMapBounds(this);
        // The fragment receives the bounds as two corners, southwest then northeast.
        final MapDisplayFragment fragment = MapDisplayFragment.newInstance(initialMapBounds.southwest, initialMapBounds.northeast);
        // replace swaps out whatever fragment the container holds, so a recreated activity still
        // ends with one map fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.map_container, fragment)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        MarathonBaseConfig config = MarathonBaseConfig.fromApplicationManifest(this);
        // Runs on every start, so returning to the screen counts as another view.
        config.analyticsReporter.reportCourseMapView(this);
    }

    private final AdapterView.OnItemSelectedListener raceSpinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 selects the marathon race id and position 1 the 10K race id; other
            // positions change nothing. Inside this anonymous class, this is the listener, not the
            // activity.
            if(position == 0) {
                MapFilterManager.INSTANCE.setSelectedRaceId(BrightonConfig.RACE_ID_MARATHON, this);
            } else if (position == 1) {
                MapFilterManager.INSTANCE.setSelectedRaceId(BrightonConfig.RACE_ID_BM10K, this);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
