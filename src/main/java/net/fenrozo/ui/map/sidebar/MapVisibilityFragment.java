/*
 * Shows the map filter toggles in a list driven by the shared MapFilterManager instance. The
 * adapter is created and registered as a filter listener in onCreate, attached to the inflated
 * ListView in onCreateView, and unregistered in onDestroy, so it follows filter changes for the
 * fragment's whole life.
 */
package net.fenrozo.ui.map.sidebar;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.fenrozo.ui.R;
import net.fenrozo.ui.map.filter.MapFilterManager;

public class MapVisibilityFragment extends DialogFragment {

    private static final String TAG = "MapSidebarFragment";

    private MapFilterManager mFilterManager;
    private MapSidebarAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFilterManager = MapFilterManager.INSTANCE;
        mAdapter = new MapSidebarAdapter(mFilterManager);
        mFilterManager.addListener(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with addListener in onCreate; without it the long-lived manager would keep calling
        // this adapter after the fragment is gone.
        mFilterManager.removeListener(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.map_visibility_fragment, container, false);
        listView.setAdapter(mAdapter);
        return listView;
    }
}
