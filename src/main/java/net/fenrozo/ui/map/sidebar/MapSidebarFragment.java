/*
 * Hosts the map sidebar list and wires it to the shared filter manager and race data. The adapter
 * is registered with MapFilterManager from onCreate to onDestroy and is filled once friends are
 * fetched after the race data service connects. Tapping a favourite runner with location data
 * sends a local broadcast carrying that runner's estimated coordinates for the map to jump to.
 */
package net.fenrozo.ui.map.sidebar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.course.CourseData;
import net.fenrozo.racedata.route.EstimatedLocation;
import net.fenrozo.racedata.route.Route;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.R;
import net.fenrozo.ui.map.filter.MapFilterManager;

public class MapSidebarFragment extends MarathonFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "MapSidebarFragment";

    /**
     * Action and extra keys for the jump broadcast; receivers read the two double extras under
     * these keys.
     */
    public static final String BROADCAST_JUMP_MAP = "BROADCAST_JUMP_MAP";
    public static final String BROADCAST_JUMP_MAP_LATITUDE = "BROADCAST_JUMP_MAP_LATITUDE";
    public static final String BROADCAST_JUMP_MAP_LONGITUDE = "BROADCAST_JUMP_MAP_LONGITUDE";


    private MapSidebarAdapter mAdapter;
    private MapFilterManager mFilterManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFilterManager = MapFilterManager.INSTANCE;
        mAdapter = new MapSidebarAdapter(mFilterManager);
        // The manager is a process-wide singleton, so without the matching removal in onDestroy it
        // would keep calling this adapter after the fragment is gone.
        mFilterManager.addListener(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mFilterManager.removeListener(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.map_sidebar_fragment, container, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener( this );
        return listView;
    }

    @Override
    protected void onRacedataConnect() {
        RacedataBinder binder = getRacedataBinder();
        // With no binder the list stays empty until a later connect.
        if (binder != null) {
            // Course data is read at once while friends arrive asynchronously; both reach populate
            // together in onSuccess.
            final CourseData courseData = binder.base().getCourseData();
            binder.friends().fetchFriends(new DefaultFetchDelegate<List<Runner>>() {

                @Override
                public void onSuccess(List<Runner> data) {
                    // populate replaces the rows, so a reconnect that fetches again shows each once.
                    mAdapter.populate(courseData, data);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MapSidebarRow row = mAdapter.getItem(position);

        // Headings and checkbox rows are ignored here, and runners without location data produce
        // no broadcast.
        if (row.type == MapSidebarRow.Type.RUNNER_LOCATION && (row.runner != null && row.runner.getLocationData() != null)) {
            final Route route = Route.route( row.runner.getRaceId() );
            // The estimate is placed along the route of the runner's own race, looked up by race
            // id.
            final EstimatedLocation el = row.runner.getLocationData().getEstimatedLocationAlongRoute(route);
            Log.d(TAG, "Jump to position: " + el);

            Intent i = new Intent(BROADCAST_JUMP_MAP);
            i.putExtra(BROADCAST_JUMP_MAP_LATITUDE, el.latitude);
            i.putExtra(BROADCAST_JUMP_MAP_LONGITUDE, el.longitude);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
        }

    }
}
