/*
 * Displays race data on a Google map and keeps it current. Course and folder layers become
 * polylines and markers, course map items become tappable markers with custom info windows, and
 * pacers and followed runners become markers that are moved along their race route once a second.
 * Data comes from the racedata binder: onRacedataConnect registers local broadcast receivers and
 * does a first full load, and after that each broadcast rebuilds only the set of markers it
 * affects. Visibility comes from the shared MapFilterManager, whose listener callbacks toggle the
 * markers and shapes already on the map. The camera is written to shared preferences on pause and
 * restored when the view is created without saved state; otherwise the map is fitted to the box
 * passed to newInstance.
 */
package net.fenrozo.ui.map.display;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.course.CourseData;
import net.fenrozo.racedata.map.FolderLayer;
import net.fenrozo.racedata.map.MapData;
import net.fenrozo.racedata.map.MapGroup;
import net.fenrozo.racedata.map.MapItem;
import net.fenrozo.racedata.map.Pacer;
import net.fenrozo.racedata.map.RaceLayer;
import net.fenrozo.racedata.route.EstimatedLocation;
import net.fenrozo.racedata.route.EstimatedLocationData;
import net.fenrozo.racedata.route.Route;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.R;
import net.fenrozo.ui.info.InfoItemActivity;
import net.fenrozo.ui.map.filter.MapFilterListener;
import net.fenrozo.ui.map.filter.MapFilterManager;
import net.fenrozo.ui.map.jump.MapJumpHelper;
import net.fenrozo.ui.map.visibility.MapVisibilityHelper;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the filter listener, marker click listener, info window adapter and info window click
 * listener for its own map. Every map callback therefore reaches this one object and reads the
 * same holder lists.
 */
public class MapDisplayFragment extends MarathonFragment implements MapFilterListener, GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    /**
     * Preferences file that holds the last camera position, written in onPause and read in
     * onCreateView.
     */
    public static final String SHARED_PREFERENCES_NAME = "net.fenrozo.ui.map.display";
    /**
     * Key for the camera position, stored as the string produced by
     * CameraPositionJSON.encodeCameraPosition.
     */
    private static final String SHARED_PREFERENCS_CAMERA_POSITION_KEY = "cameraposition";

    private static final String TAG = "MapDisplayFragment";

    /**
     * Argument keys for the initial bounding box, stored as four separate doubles and rebuilt into
     * two corners in onCreateView.
     */
    private static final String ARG_INITIAL_POSITION_NORTH = "initialPositionNorth";
    private static final String ARG_INITIAL_POSITION_SOUTH = "initialPositionSouth";
    private static final String ARG_INITIAL_POSITION_EAST = "initialPositionEast";
    private static final String ARG_INITIAL_POSITION_WEST = "initialPositionWest";

    /**
     * Splits the two corners into four edges. For example, south-west (48.1, 11.5) and north-east
     * (48.2, 11.6) give north 48.2, south 48.1, east 11.6 and west 11.5. The box is used only when
     * no camera position has been saved in preferences.
     */
    public static MapDisplayFragment newInstance(LatLng southWest, LatLng northEast) {
        Bundle args = new Bundle();
        args.putDouble(ARG_INITIAL_POSITION_NORTH, northEast.latitude);
        args.putDouble(ARG_INITIAL_POSITION_SOUTH, southWest.latitude);
        args.putDouble(ARG_INITIAL_POSITION_EAST, northEast.longitude);
        args.putDouble(ARG_INITIAL_POSITION_WEST, southWest.longitude);

        MapDisplayFragment fragment = new MapDisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaced in each onCreateView, and getMap goes through it, so a null value means no view has
     * been created yet and every map lookup returns null.
     */
    private MapView mMapView;
    private MapFilterManager mFilterManager;
    private MapDisplayHelper mDisplayHelper;


    /**
     * Each rendered layer element is paired with the shape drawn for it. This lets visibility be
     * recomputed from the element's layer and lets the shape be removed on the next rebuild. The
     * lists start as immutable empty lists and are replaced rather than cleared by the update
     * methods, so the listener loops can run before any data arrives.
     */
    private List<Pair<RaceLayerLineString, Polyline>> raceLayerPolylines = Collections.emptyList();
    private List<Pair<RaceLayerPoint, Marker>> raceLayerMarkers = Collections.emptyList();
    private List<Pair<FolderLayerLineString, Polyline>> folderLayerPolylines = Collections.emptyList();
    private List<Pair<FolderLayerPoint, Marker>> folderLayerMarkers = Collections.emptyList();

    /**
     * Course map items with their markers, replaced as a whole on each rebuild just like the layer
     * lists.
     */
    private List<MarkerHolder<MapItem>> mMapItems = Collections.emptyList();
    /**
     * Final collections that are cleared and refilled in place. Runners are keyed by RunnerKey so
     * a single runner can be swapped out when a broadcast reports a change to it.
     */
    private final List<MarkerHolder<Pacer>> mPacerItems = new ArrayList<>();
    private final Map<RunnerKey, MarkerHolder<Runner>> mRunnerItems = new HashMap<>();

    /**
     * Created with the looper of the thread that constructs the fragment; it drives the periodic
     * position refresh.
     */
    private final Handler handler = new Handler();
    /**
     * Moves pacer and runner markers once, then posts itself again one second later. It therefore
     * repeats every second from the post in onResume until onPause removes it.
     */
    private final Runnable handlerCallback = new Runnable() {
        @Override
        public void run() {
            refreshPacerPositions();
            refreshRunnerPositions();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * A changed pacer list triggers a fresh fetch that replaces every pacer marker.
     */
    private final BroadcastReceiver onPacersUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePacerMarkers();
        }
    };

    private final BroadcastReceiver onRunnerUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RunnerKey runnerKey = intent.getParcelableExtra("key");
            // The extra defaults to true, so a broadcast without it still causes a refetch; only
            // an explicit false is ignored.
            boolean wasModified = intent.getBooleanExtra("modified", true);
            if (wasModified) {
                Log.d(TAG, "Runner was updated: " + runnerKey);
                runnerDidChange(runnerKey);
            }
        }
    };

    /**
     * Adding a friend changes the set of followed runners, so the whole runner map is rebuilt from
     * a new friends fetch rather than adding one entry.
     */
    private final BroadcastReceiver onFriendAdded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "A friend was added, updating runners");
            updateRunners();
        }
    };

    /**
     * Removal is handled the same way as an addition: a full rebuild from the friends fetch.
     */
    private final BroadcastReceiver onFriendRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "A friend was removed, updating runners");
            updateRunners();
        }
    };

    private final BroadcastReceiver onMapJump = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing coordinate extra reads as 0.0.
            double latitude = intent.getDoubleExtra("BROADCAST_JUMP_MAP_LATITUDE", 0.0D);
            double longitude = intent.getDoubleExtra("BROADCAST_JUMP_MAP_LONGITUDE", 0.0D);

            GoogleMap map = getMap();
            if (map != null) {
                LatLng coordinates = new LatLng(latitude, longitude);
                // Uses zoom level 15, the same as the jump dialog's coordinate jump.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 15.0f));
            }
        }
    };

    private final BroadcastReceiver onMapDataUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Map data was updated");
            // Rebuilds every layer shape, map item marker and the caption from the binder's
            // current data.
            updateMapData();
        }
    };

    public MapDisplayFragment() {

        // With the instance retained, onCreate and onDestroy run once for the fragment and not on
        // every rotation. The holder lists and the filter listener registration therefore outlive
        // each view.
        setRetainInstance(true);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Initializes the maps library before onCreateView builds camera updates with
        // CameraUpdateFactory.
        MapsInitializer.initialize(getActivity());

        // The filter manager is a shared singleton, so the listener added here stays registered
        // until onDestroy removes it.
        mFilterManager = MapFilterManager.INSTANCE;
        mFilterManager.addListener(this);

        // Display helper that builds every polyline and marker options object used below.
        mDisplayHelper = MapDisplayHelper.getInstance();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Undoes the listener registration from onCreate, so this fragment gets no filter
        // callbacks once destroyed.
        if (mFilterManager != null) {
            mFilterManager.removeListener(this);
            mFilterManager = null;
        }


        // MapView needs its lifecycle forwarded by hand; this is the final such call for the
        // current view.
        if (mMapView != null) {
            mMapView.onDestroy();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.map_display_fragment, container, false);

        // This fragment is retained, so onDestroy does not come on a rotation: the old view's map
        // is destroyed here, before its new one replaces it.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = (MapView) rootView.findViewById(R.id.map_display_map);
        // Passing savedInstanceState lets the MapView restore the state it wrote in
        // onSaveInstanceState.
        mMapView.onCreate(savedInstanceState);

        GoogleMap map = getMap();
        if (map != null) {
            Log.d(TAG, "we have a map");
            // Wires the four callback interfaces this fragment implements to the new map.
            map.setOnMarkerClickListener(this);
            map.setInfoWindowAdapter(this);
            map.setOnInfoWindowClickListener(this);
            // With rotation gestures off, the map keeps its bearing during gestures.
            map.getUiSettings().setRotateGesturesEnabled(false);
        }

        // adjust the map only if we had no previous instance state to restore
        if (savedInstanceState == null && map != null) {
            Log.e(TAG, "there was no saved instance state, so adjusting the map position");
            Activity activity = getActivity();
            // Mode 0 is MODE_PRIVATE, matching the write in onPause.
            SharedPreferences sharedPrefs = activity.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
            String encodedPosition = sharedPrefs.getString(SHARED_PREFERENCS_CAMERA_POSITION_KEY, null);
            if (encodedPosition != null) {
                Log.d(TAG, "using saved map position: " + encodedPosition);
                // A stored camera position takes precedence over the newInstance box, so the map
                // reopens where it was last left.
                CameraPosition cameraPosition = CameraPositionJSON.decodeCameraPosition(encodedPosition);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                Log.d(TAG, "using default map position");
                Bundle args = getArguments();
                double northLatitude = args.getDouble(ARG_INITIAL_POSITION_NORTH);
                double southLatitude = args.getDouble(ARG_INITIAL_POSITION_SOUTH);
                double eastLongitude = args.getDouble(ARG_INITIAL_POSITION_EAST);
                double westLongitude = args.getDouble(ARG_INITIAL_POSITION_WEST);

                LatLngBounds.Builder builder = LatLngBounds.builder();
                LatLng southWest = new LatLng(southLatitude, westLongitude);
                LatLng northEast = new LatLng(northLatitude, eastLongitude);
                builder.include(southWest);
                builder.include(northEast);
                // The variant taking an explicit size of 1000 by 1000 pixels with 5 pixels of
                // padding can be used before the map view has been laid out. The variant that
                // takes only padding requires a laid-out map.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 1000, 1000, 5));
            }
        }

        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.map_menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean willHandle = true;

        // The menu items defined in map_menu open this fragment's two dialogs.
        if (menuItem.getItemId() == R.id.map_menu_visibility) {
            showVisibilityDialog();
        } else if (menuItem.getItemId() == R.id.map_menu_jump) {
            showJumpDialog();
        } else {
            // Any other item goes to the superclass, and its result decides whether the event
            // counts as handled.
            willHandle = super.onOptionsItemSelected(menuItem);
        }

        return willHandle;

    }

    @Override
    public void onStart() {

        super.onStart();

        Log.v(TAG, "onStart");

        // Reloads the filter state that onPause saves.
        mFilterManager.loadState(getActivity());

    }

    @Override
    public void onStop() {

        Log.v(TAG, "onStop");

        super.onStop();
        
    }

    @Override
    public void onPause() {

        super.onPause();

        // The periodic refresh is stopped first, so no marker moves happen while paused; onResume
        // posts it again.
        handler.removeCallbacks(handlerCallback);

        if (mMapView != null) {
            Activity activity = getActivity();
            SharedPreferences sharedPrefs = activity.getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Preferences cannot store a camera directly, so the camera is encoded to a string and
            // decoded with the same helper in onCreateView.
            editor.putString(SHARED_PREFERENCS_CAMERA_POSITION_KEY, CameraPositionJSON.encodeCameraPosition(mMapView.getMap().getCameraPosition()));
            // apply writes in the background and does not block the pause.
            editor.apply();
        }

        // Persists the filter state for the next onStart.
        mFilterManager.saveState(getActivity());

        if (mMapView != null) {
            // Forwarded to the MapView only after its camera has been read above.
            mMapView.onPause();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        if (mMapView != null) {
            mMapView.onResume();
        }

        // Posted with no delay, so the first refresh runs right after resume and then once a
        // second.
        handler.post(handlerCallback);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            // Lets the MapView add its own state, which onCreateView passes back to
            // mapView.onCreate.
            mMapView.onSaveInstanceState(outState);
        }

    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }

    }

    /**
     * Runs when the racedata binder becomes available. It registers the six receivers and then
     * loads pacers, runners and map data, so data that existed before registration is shown as
     * well.
     */
    @Override
    protected void onRacedataConnect() {

        Context context = getActivity();

        LocalBroadcastManager.getInstance(context).registerReceiver(onPacersUpdated, new IntentFilter("BROADCAST_PACERS_UPDATED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(onRunnerUpdated, new IntentFilter("BROADCAST_RUNNER_UPDATED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(onFriendAdded, new IntentFilter("BROADCAST_FRIEND_ADDED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(onFriendRemoved, new IntentFilter("BROADCAST_FRIEND_REMOVED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(onMapJump, new IntentFilter("BROADCAST_JUMP_MAP"));
        LocalBroadcastManager.getInstance(context).registerReceiver(onMapDataUpdated, new IntentFilter("BROADCAST_MAP_DATA_UPDATED"));

        updatePacerMarkers();
        updateRunners();
        updateMapData();

    }

    /**
     * Unregisters exactly the six receivers registered on connect; markers already on the map stay
     * until the next rebuild.
     */
    @Override
    protected void onRacedataDisconnect() {

        Context context = getActivity();

        LocalBroadcastManager.getInstance(context).unregisterReceiver(onPacersUpdated);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onRunnerUpdated);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onFriendAdded);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onFriendRemoved);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onMapJump);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onMapDataUpdated);

    }

    /**
     * The old holder and marker are dropped at once, and a new one is added only when the fetch
     * succeeds. With no binder, the runner is left as it is.
     */
    private void runnerDidChange(RunnerKey runnerKey) {

        RacedataBinder rdBinder = getRacedataBinder();
        if (rdBinder != null) {
            removeRunner(runnerKey);
            rdBinder.runners().fetchRunner(runnerKey, new DefaultFetchDelegate<Runner>() {
                @Override
                public void onSuccess(Runner runner) {
                    addRunner(runner);
                }
            });
        }

    }

    // MapFilterListener

    @Override
    public void onMapRaceChanged(int raceId, Object sender) {
        // Re-evaluates the visibility of every layer shape, pacer and runner. Course map items are
        // not touched here, because their visibility depends only on their map group.
        for (Pair<RaceLayerLineString, Polyline> pair:raceLayerPolylines) {
            updateRaceLayerPolylineVisibility(pair);
        }

        for (Pair<RaceLayerPoint, Marker> pair:raceLayerMarkers) {
            updateRaceLayerMarkerVisibility(pair);
        }

        for (Pair<FolderLayerLineString, Polyline> pair:folderLayerPolylines) {
            updateFolderLayerPolylineVisibility(pair);
        }

        for (Pair<FolderLayerPoint, Marker> pair:folderLayerMarkers) {
            updateFolderLayerMarkerVisibility(pair);
        }

        for (MarkerHolder<Pacer> pacerItem:mPacerItems) {
            updatePacerVisbility(pacerItem);
        }

        for (MarkerHolder<Runner> runnerItem:mRunnerItems.values()) {
            updateRunnerVisibility(runnerItem);
        }
    }

    @Override
    public void onMapVisibilityForUserChanged(boolean visible, Object sender) {
        Log.d(TAG, "visibility for GPS has changed, it is now " + (visible ? "visible" : "hidden"));
        GoogleMap map = getMap();
        if (map != null) {
            // Shows or hides the map's own device location layer.
            map.setMyLocationEnabled(visible);
        }
    }

    @Override
    public void onMapVisibilityForPacersChanged(boolean visible, Object sender) {
        Log.d(TAG, "visibility for pacers has changed, they are now " + (visible ? "visible" : "hidden"));
        // Each pacer combines this flag with its race's visibility, so the flag alone does not
        // make a pacer of a hidden race visible.
        for (MarkerHolder<Pacer> holder:mPacerItems) {
            updatePacerVisbility(holder);
        }
    }

    @Override
    public void onMapVisibilityForRunnersChanged(boolean visible, Object sender) {
        Log.d(TAG, "visibility for runners has changed, they are now " + (visible ? "visible" : "hidden"));
        // Runners follow the same rule as pacers: the race must also be visible.
        for (MarkerHolder<Runner> holder:mRunnerItems.values()) {
            updateRunnerVisibility(holder);
        }
    }

    @Override
    public void onMapVisibilityForCourseFolderChanged(String folderKey, boolean newIsOnDisplay, Object sender) {

        Log.d(TAG, "visibility for course folder " + folderKey + " has changed, it is now " + (newIsOnDisplay ? "visible" : "hidden"));

        // The folder key is not used to narrow the loop; every folder shape and marker is
        // re-evaluated against the filter.
        for (Pair<FolderLayerLineString, Polyline> pair:folderLayerPolylines) {
            updateFolderLayerPolylineVisibility(pair);
        }

        for (Pair<FolderLayerPoint, Marker> pair:folderLayerMarkers) {
            updateFolderLayerMarkerVisibility(pair);
        }

    }

    @Override
    public void onMapVisibilityForMapGroupChanged(String mapGroupId, boolean newIsOnDisplay, Object sender) {
        Log.d(TAG, "visibility for map group " + mapGroupId + " has changed, it is now " + (newIsOnDisplay ? "visible" : "hidden"));
        // Every map item is re-evaluated, whichever group changed.
        for (MarkerHolder<MapItem> mapItemHolder:mMapItems) {
            updateMapItemVisibility(mapItemHolder);
        }
    }

    // map

    private void updateMapData() {
        // With no binder nothing changes. Each update method removes its old shapes before adding
        // new ones, so repeated calls do not stack duplicates on the map.
        RacedataBinder rdBinder = getRacedataBinder();
        if (rdBinder != null) {
            CourseData courseData = rdBinder.base().getCourseData();
            MapData mapData = rdBinder.base().getMapData();

            GoogleMap map = getMap();

            updateRaceLayerPolylines(mapData, map);
            updateRaceLayerMarkers(mapData, map);
            updateFolderLayerPolylines(mapData, map);
            updateFolderLayerMarkers(mapData, map);
            updateMapItemMarkers(courseData, map);
            updateCaption(courseData);
        }
    }

    private void updateRaceLayerPolylines(MapData mapData, GoogleMap map) {

        // remove old polylines

        for (Pair<RaceLayerLineString, Polyline> pair:raceLayerPolylines) {
            // The shapes are removed from the map before the list is replaced; otherwise they
            // would stay drawn with no reference left to remove them.
            pair.second.remove();
        }

        // put together the list of new polylines

        raceLayerPolylines = new ArrayList<>();

        // If the map data or its race layers are null, the new list stays empty, so this call only
        // clears the old polylines.
        if (mapData != null && mapData.raceLayers != null) {
            for (RaceLayer raceLayer:mapData.raceLayers) {
                // A layer can yield any number of line strings, and each gets its own polyline and
                // pair.
                List<RaceLayerLineString> raceLayerLineStrings = RaceLayerLineString.buildAllFromLayer(raceLayer);
                for (RaceLayerLineString raceLayerLineString:raceLayerLineStrings) {
                    PolylineOptions polylineOptions = mDisplayHelper.createPolylineOptions(mFilterManager, raceLayerLineString);
                    Polyline polyline = map.addPolyline(polylineOptions);
                    Pair<RaceLayerLineString, Polyline> pair = new Pair<>(raceLayerLineString, polyline);
                    raceLayerPolylines.add(pair);
                }
            }
        }

    }

    private void updateRaceLayerMarkers(MapData mapData, GoogleMap map) {

        // remove old markers

        for (Pair<RaceLayerPoint, Marker> pair:raceLayerMarkers) {
            Marker marker = pair.second;
            // Removed from the map before the list is replaced, as with the polylines.
            marker.remove();
        }

        // put together the list of new markers

        raceLayerMarkers = new ArrayList<>();

        Context context = getActivity();

        if (mapData != null && mapData.raceLayers != null) {
            for (RaceLayer raceLayer:mapData.raceLayers) {
                List<RaceLayerPoint> raceLayerPoints = RaceLayerPoint.buildAllFromLayer(raceLayer);
                for (RaceLayerPoint raceLayerPoint:raceLayerPoints) {
                    MarkerOptions markerOptions = mDisplayHelper.createMarkerOptions(context, mFilterManager, raceLayerPoint);
                    // A point with no options gets neither a marker nor a pair, so it is also left
                    // out of later visibility updates.
                    if (markerOptions != null) {
                        Marker marker = map.addMarker(markerOptions);
                        Pair<RaceLayerPoint, Marker> pair = new Pair<>(raceLayerPoint, marker);
                        raceLayerMarkers.add(pair);
                    }
                }
            }
        }

    }

    private void updateFolderLayerPolylines(MapData mapData, GoogleMap map) {

        // remove old polylines

        for (Pair<FolderLayerLineString, Polyline> pair:folderLayerPolylines) {
            // Same removal step as for the race layer polylines.
            pair.second.remove();
        }

        // put together the list of new polylines

        folderLayerPolylines = new ArrayList<>();

        // Folder layers are handled like race layers, but their visibility is later judged by
        // folder key instead of race id.
        if (mapData != null && mapData.folderLayers != null) {
            for (FolderLayer folderLayer:mapData.folderLayers) {
                List<FolderLayerLineString> folderLayerLineStrings = FolderLayerLineString.buildAllFromLayer(folderLayer);
                for (FolderLayerLineString folderLayerLineString:folderLayerLineStrings) {
                    PolylineOptions polylineOptions = mDisplayHelper.createPolylineOptions(mFilterManager, folderLayerLineString);
                    Polyline polyline = map.addPolyline(polylineOptions);
                    Pair<FolderLayerLineString, Polyline> pair = new Pair<>(folderLayerLineString, polyline);
                    folderLayerPolylines.add(pair);
                }
            }
        }

    }

    private void updateFolderLayerMarkers(MapData mapData, GoogleMap map) {

        // remove old markers

        Context context = getActivity();

        // Old folder markers are removed before the list is rebuilt.
        for (Pair<FolderLayerPoint, Marker> pair:folderLayerMarkers) {
            Marker marker = pair.second;
            marker.remove();
        }

        // put together the list of new markers

        folderLayerMarkers = new ArrayList<>();

        if (mapData != null && mapData.folderLayers != null) {
            for (FolderLayer folderLayer:mapData.folderLayers) {
                List<FolderLayerPoint> FolderLayerPoints = FolderLayerPoint.buildAllFromLayer(folderLayer);
                for (FolderLayerPoint folderLayerPoint:FolderLayerPoints) {
                    MarkerOptions markerOptions = mDisplayHelper.createMarkerOptions(context, mFilterManager, folderLayerPoint);
                    // Points without options are skipped, as with race layer markers.
                    if (markerOptions != null) {
                        Marker marker = map.addMarker(markerOptions);
                        Pair<FolderLayerPoint, Marker> pair = new Pair<>(folderLayerPoint, marker);
                        folderLayerMarkers.add(pair);
                    }
                }
            }
        }

    }

    private void updateMapItemMarkers(CourseData courseData, GoogleMap map) {

        // remove old markers

        for (MarkerHolder<MapItem> markerHolder:mMapItems) {
            // Old map item markers are removed before the list is rebuilt.
            markerHolder.marker.remove();
        }

        // put together the list of new markers

        mMapItems = new ArrayList<>();

        // Map items are read from the course data's groups, not from the map data used by the
        // layer methods.
        if (courseData != null) {
            for (MapGroup mapGroup:courseData.groups.values()) {
                for (MapItem mapItem:mapGroup.items) {
                    MarkerOptions markerOptions = mDisplayHelper.createMarkerOptionsForMapItem(mFilterManager, mapItem);
                    Marker marker = null;
                    if (markerOptions != null) {
                        marker = map.addMarker(markerOptions);
                    }
                    // A holder is added for each map item even when no options were returned, with
                    // a null marker in that case. The race id is 0 here because map item
                    // visibility is decided by group id.
                    MarkerHolder<MapItem> markerHolder = new MarkerHolder<>(marker, 0, mapItem);
                    mMapItems.add(markerHolder);
                }
            }
        }

    }

    private void updateCaption(CourseData courseData) {

        // With no course data the caption stays null and is treated as blank below.
        String caption = null;
        if (courseData != null) {
            caption = courseData.caption;
        }

        View rootView = getView();
        // The view can be absent when map data arrives, in which case the caption is not touched.
        if (rootView != null) {
            TextView captionView = (TextView) getView().findViewById(R.id.map_display_message);
            // A null, empty or whitespace-only caption hides the view with GONE, so it takes up no
            // space.
            if (StringUtils.isNotBlank(caption)) {
                captionView.setText(caption);
                captionView.setVisibility(View.VISIBLE);
            } else {
                captionView.setVisibility(View.GONE);
            }
        }

    }

    // pacers

    private void refreshPacerPositions() {
        for (MarkerHolder<Pacer> holder:mPacerItems) {
            Pacer pacer = holder.object;
            // Pacer markers can be null when the map was missing or the options were null in
            // addPacerMarker, and are skipped; the same holds for runner markers in
            // refreshRunnerPositions.
            if (pacer.locationData != null && holder.marker != null) {
                // Each pacer is placed by estimating its location along the route of its own race.
                Route route = Route.route(pacer.pacerKey.raceId);
                EstimatedLocation el = pacer.locationData.getEstimatedLocationAlongRoute(route);

                holder.marker.setPosition(new LatLng(el.latitude, el.longitude));
                // The snippet holds the distance text, which the default info window shows for
                // this marker.
                holder.marker.setSnippet(el.distance);
            }
        }

    }

    /**
     * Fetches the pacer list through the binder; only a successful fetch replaces the markers.
     */
    private void updatePacerMarkers() {

        RacedataBinder binder = getRacedataBinder();

        if (binder != null) {

            DefaultFetchDelegate<List<Pacer>> calllback = new DefaultFetchDelegate<List<Pacer>>() {
                @Override
                public void onSuccess(List<Pacer> pacers) {
                    setPacers(pacers);
                }
            };
            binder.pacers().fetchPacers(calllback);

        }

    }

    /**
     * Replaces all pacers: every old marker is removed and the list cleared, then one holder is
     * added per fetched pacer in list order.
     */
    private void setPacers(List<Pacer> pacers) {

        // remove any pacers on the map and remove the pacer items

        for (MarkerHolder<Pacer> holder:mPacerItems) {
            if (holder.marker != null) {
                holder.marker.remove();
            }
        }
        mPacerItems.clear();


        for (Pacer pacer:pacers) {
            addPacerMarker(pacer);
        }

    }

    /**
     * A holder is kept even when no marker could be made, so the pacer still counts in the list.
     * Its null marker is skipped by the refresh and visibility code.
     */
    private void addPacerMarker(Pacer pacer) {

        GoogleMap map = getMap();

        MarkerOptions markerOptions = mDisplayHelper.createPacerMarkerOptions(mFilterManager, pacer);
        Marker marker = null;
        if (map != null && markerOptions != null) {
            marker = map.addMarker(markerOptions);
        }

        // Storing the race id in the holder lets the visibility checks read it without going
        // through the pacer.
        final MarkerHolder<Pacer> holder = new MarkerHolder<>(marker, pacer.pacerKey.raceId, pacer);
        mPacerItems.add(holder);

    }

    // runners

    private void refreshRunnerPositions() {
        for (MarkerHolder<Runner> holder:mRunnerItems.values()) {
            Runner runner = holder.object;
            if (runner.getLocationData() != null && holder.marker != null) {
                Route route = Route.route(runner.getRaceId());
                EstimatedLocation el = runner.getLocationData().getEstimatedLocationAlongRoute(route);

                holder.marker.setPosition(new LatLng(el.latitude, el.longitude));
                holder.marker.setSnippet(el.distance);
            }
        }

    }

    /**
     * Fetches the friends list; only a successful fetch rebuilds the runner markers.
     */
    private void updateRunners() {

        RacedataBinder binder = getRacedataBinder();

        if (binder != null) {

            DefaultFetchDelegate<List<Runner>> callback = new DefaultFetchDelegate<List<Runner>>() {
                @Override
                public void onSuccess(List<Runner> runners) {
                    setRunners(runners);
                }
            };
            binder.friends().fetchFriends(callback);

        }

    }

    /**
     * forAllDo applies the closure to each element. Old markers are removed before the map is
     * cleared, then each fetched runner is added through addRunner.
     */
    private void setRunners(List<Runner> runners) {

        // remove any runners on the map and remove the runner items

        CollectionUtils.forAllDo(mRunnerItems.values(), new Closure<MarkerHolder<Runner>>() {
            @Override
            public void execute(MarkerHolder<Runner> holder) {
                if (holder.marker != null) {
                    holder.marker.remove();
                }
            }
        });
        // Clearing after the markers are removed means no holder is dropped while its marker is
        // still drawn.
        mRunnerItems.clear();


        CollectionUtils.forAllDo(runners, new Closure<Runner>() {
            @Override
            public void execute(Runner runner) {
                addRunner(runner);
            }
        });


    }

    /**
     * Does nothing for a key that is not in the map.
     */
    private void removeRunner(RunnerKey runnerKey) {

        // remove the existing marker, if any

        MarkerHolder<Runner> holder = mRunnerItems.get(runnerKey);
        if (holder != null && holder.marker != null) {
            holder.marker.remove();
        }

        // remove the item

        mRunnerItems.remove(runnerKey);

    }

    /**
     * put replaces any holder with the same key without removing its marker from the map, which is
     * why runnerDidChange calls removeRunner first.
     */
    private void addRunner(Runner runner) {

        GoogleMap map = getMap();

        MarkerOptions markerOptions = mDisplayHelper.createRunnerMarkerOptions(mFilterManager, runner);
        Marker marker = null;
        if (map != null && markerOptions != null) {
            marker = map.addMarker(markerOptions);
        }

        final MarkerHolder<Runner> holder = new MarkerHolder<>(marker, runner.getRaceId(), runner);
        mRunnerItems.put(runner.getKey(), holder);

    }

    // visibility

    private void updateRaceLayerPolylineVisibility(Pair<RaceLayerLineString, Polyline> pair) {
        RaceLayerLineString data = pair.first;
        Polyline polyline = pair.second;
        // A race layer polyline is shown when its layer's race passes the filter.
        boolean isVisibleByFilter = mFilterManager.isRaceVisible(data.layer.raceId);
        polyline.setVisible(isVisibleByFilter);
    }

    private void updateRaceLayerMarkerVisibility(Pair<RaceLayerPoint, Marker> pair) {
        RaceLayerPoint data = pair.first;
        Marker marker = pair.second;
        boolean isVisibleByFilter = mFilterManager.isRaceVisible(data.layer.raceId);
        // Race layer markers follow the same race rule as their polylines.
        marker.setVisible(isVisibleByFilter);
    }

    private void updateFolderLayerPolylineVisibility(Pair<FolderLayerLineString, Polyline> pair) {
        FolderLayerLineString data = pair.first;
        Polyline polyline = pair.second;
        // A folder layer polyline is shown when its layer's key passes the course folder filter.
        boolean isVisibleByFilter = mFilterManager.isCourseFolderVisible(data.layer.key);
        polyline.setVisible(isVisibleByFilter);
    }

    private void updateFolderLayerMarkerVisibility(Pair<FolderLayerPoint, Marker> pair) {
        FolderLayerPoint data = pair.first;
        Marker marker = pair.second;
        boolean isVisibleByFilter = mFilterManager.isCourseFolderVisible(data.layer.key);
        marker.setVisible(isVisibleByFilter);
    }
    
    private void updateMapItemVisibility(MarkerHolder<MapItem> holder) {
        MapItem mapItem = holder.object;
        // A map item's visibility comes from its group id alone.
        boolean isVisibleByFilter = mFilterManager.isMapGroupVisible(mapItem.groupId);
        holder.marker.setVisible(isVisibleByFilter);
    }

    private void updatePacerVisbility(MarkerHolder<Pacer> holder) {
        boolean isRaceVisible = mFilterManager.isRaceVisible(holder.raceId);
        boolean arePacersVisible = mFilterManager.arePacersVisible();

        if (holder.marker != null) {
            // A pacer is shown only when both its race and the pacers flag are visible. For
            // example, race visible and pacers hidden gives false.
            holder.marker.setVisible(isRaceVisible && arePacersVisible);
        }
    }

    private void updateRunnerVisibility(MarkerHolder<Runner> holder) {
        boolean isRaceVisible = mFilterManager.isRaceVisible(holder.raceId);
        boolean areRunnersVisible = mFilterManager.areAllRunnersVisible();

        if (holder.marker != null) {
            // Uses the same rule as pacers, with the all-runners flag in place of the pacers flag.
            holder.marker.setVisible(isRaceVisible && areRunnersVisible);
        }
    }

    /**
     * Hides whichever view was clicked.
     */
    @Deprecated
    public void onTextClick(View view) {

        view.setVisibility(View.GONE);

    }

    // GoogleMap.OnMarkerClickListener

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false lets the map do its default marker behaviour: centre on the marker and
        // open its info window. Course map item markers therefore get that behaviour, while
        // returning true consumes clicks on every other marker.
        MapItem mapItem = findMapItemFromMarker(marker);

        boolean willHandle = mapItem == null;

        return willHandle;

    }

    // GoogleMap.InfoWindowAdapter

    @Override
    public View getInfoWindow(Marker marker) {

        // Returning null here makes the map call getInfoContents and wrap its result in the
        // default frame.
        return null;

    }

    @Override
    public View getInfoContents(Marker marker) {

        // Stays null for markers that are not course map items, so they fall back to the default
        // contents of title and snippet.
        View markerView = null;

        MapItem mapItem = findMapItemFromMarker(marker);
        if (mapItem != null) {
            // Inflated with no parent because the map draws the view itself.
            markerView = getActivity().getLayoutInflater().inflate(R.layout.map_marker, null);
            TextView title = (TextView) markerView.findViewById(R.id.map_marker_title);
            String titleText = mapItem.title;
            if (titleText != null) {
                title.setText(titleText);
            } else {
                title.setVisibility(View.GONE);
            }

            TextView snippet = (TextView) markerView.findViewById(R.id.map_marker_snippet);
            String snippetText = mapItem.subtitle;
            // The title is hidden only when null, but the subtitle is also hidden when empty.
            if (snippetText != null && !snippetText.equals("")) {
                snippet.setText(snippetText);
            } else {
                snippet.setVisibility(View.GONE);
            }

            ImageView arrow = (ImageView) markerView.findViewById(R.id.map_marker_arrow);
            // The arrow is kept only when the item has info, which is what onInfoWindowClick
            // opens.
            if (mapItem.info == null) {
                arrow.setVisibility(View.GONE);
            }
        }


        return markerView;

    }

    // GoogleMap.OnInfoWindowClickListener

    @Override
    public void onInfoWindowClick(Marker marker) {

        MapItem mapItem = findMapItemFromMarker(marker);

        // Clicks on windows of non-map-item markers, or on items without info, do nothing.
        if (mapItem != null && mapItem.info != null) {
            InfoItemActivity.launchActivity(getActivity(), mapItem.info);
        }

    }

    // other menu options

    private void showVisibilityDialog() {

        Context context = getActivity();

        RacedataBinder rdBinder = getRacedataBinder();
        if (rdBinder == null) {
            // Without a binder there is no map or course data to show, so the dialog is skipped.
            Log.w(TAG, "not showing visibility dialog as the fragment is not connected to Racedata yet");
            return;
        }

        MapData mapData = rdBinder.base().getMapData();
        CourseData courseData = rdBinder.base().getCourseData();

        // The helper receives the filter manager, through which the visibility callbacks above are
        // triggered.
        MapVisibilityHelper.showVisibilityDialog(context, mapData, courseData, mFilterManager, mDisplayHelper);

    }

    private void showJumpDialog() {

        Context context = getActivity();

        RacedataBinder rdBinder = getRacedataBinder();
        if (rdBinder == null) {
            Log.w(TAG, "not showing jump dialog as the fragment is not connected to Racedata yet");
            return;
        }

        // The delegate below needs a map to move the camera, so no dialog is shown without one.
        final GoogleMap map = getMap();
        if (map == null) {
            return;
        }

        // The delegate captures this map, so a jump moves the map that existed when the dialog
        // opened.
        MapJumpDelegate jumpDelegate = new MapJumpDelegate() {
            @Override
            public void jumpToCoordinate(double latitude, double longitude) {
                LatLng coordinates = new LatLng(latitude, longitude);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 15.0f));
            }

            @Override
            public void jumpToMapRunner(RunnerKey runnerKey) {

                // The key comes from the runners list built below, which holds only entries from
                // mRunnerItems; if the entry was removed by a broadcast while the dialog was open,
                // holder is null and there is nothing to jump to.
                MarkerHolder<Runner> holder = mRunnerItems.get(runnerKey);
                Runner runner = holder != null ? holder.object : null;

                if (runner != null) {
                    EstimatedLocationData elData = runner.getLocationData();
                    if (elData != null) {
                        Route route = Route.route(runner.getRaceId());
                        // The runner is placed by estimating its location along its race route,
                        // the same way the periodic refresh does.
                        EstimatedLocation el = elData.getEstimatedLocationAlongRoute(route);
                        if (el != null) {
                            jumpToCoordinate(el.latitude, el.longitude);
                        }
                    }
                }

            }
        };

        // Only runners whose race passes the filter are offered; the all-runners flag is not
        // checked here.
        List<Runner> runners = new ArrayList<>();
        for (MarkerHolder<Runner> holder:mRunnerItems.values()) {
            if (mFilterManager.isRaceVisible(holder.raceId)) {
                runners.add(holder.object);
            }
        }

        MapData mapData = rdBinder.base().getMapData();

        // Map data is passed together with the runner list for the dialog to build its choices.
        MapJumpHelper.showJumpDialog(context, jumpDelegate, mapData, runners);

    }

    // misc. helpers

    private GoogleMap getMap() {

        // Returns null until onCreateView has set the map view.
        return mMapView != null ? mMapView.getMap() : null;

    }

    /**
     * Searches only the course map items, comparing markers with equals and stopping at the first
     * match. Pacer, runner and layer markers therefore yield null.
     */
    private MapItem findMapItemFromMarker(Marker marker) {

        MapItem mapItem = null;
        Iterator<MarkerHolder<MapItem>> iter = mMapItems.iterator();
        while (mapItem == null && iter.hasNext()) {
            MarkerHolder<MapItem> markerHolder = iter.next();
            if (markerHolder.marker.equals(marker)) {
                mapItem = markerHolder.object;
            }
        }
        return mapItem;

    }

}
