/*
 * Shows the sectioned index of one race's result lists and passes taps on to the hosting activity.
 * newInstance stores the event and race ids as fragment arguments. onCreateView supplies the
 * ListView, and onActivityCreated attaches a new ResultsIndexAdapter to it. When onRacedataConnect
 * runs, the fragment fetches RaceMetadata for the stored ids and loads it into that adapter. Each
 * tap is mapped from a list position to a section and row, then reported through
 * onPagedResultListSetSelected with the set's ids and the row's original index. If the host
 * implements ResultsIndexDelegate, the options menu also gets a search view configured from the
 * activity's searchable info.
 */
package net.fenrozo.ui.results.index;

import android.app.Activity;
import android.app.SearchableInfo;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.pagedresults.PagedResultsManager;
import net.fenrozo.racedata.pagedresults.RaceMetadata;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.R;

public class ResultsIndexFragment extends MarathonFragment implements AdapterView.OnItemClickListener {
    public static final String ARG_EVENT_ID = "event";
    public static final String ARG_RACE_ID = "race";
    private static final String TAG = "ResultsIndexFragment";

    /**
     * Builds the fragment by reflection, so fragmentClass needs an accessible no-argument
     * constructor. The reflective checked exceptions are rethrown unchecked. The ids go into the
     * arguments Bundle, which the fragment keeps across recreation, rather than into fields.
     */
    public static ResultsIndexFragment newInstance(Class<? extends ResultsIndexFragment> fragmentClass, int eventId, int raceId) {
        try {
            Bundle args = new Bundle();
            args.putInt(ARG_EVENT_ID, eventId);
            args.putInt(ARG_RACE_ID, raceId);
            ResultsIndexFragment f = fragmentClass.newInstance();
            f.setArguments(args);
            return f;
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("Unable to instantiate ResultsIndexFragment: ", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate InfoItemFragment: ", e);
        }
    }


    // Stored instances. They are retained across configuration changes:
    private ResultsIndexAdapter mAdapter;

    // Ephemeral instances. They are recreated during configuration changes
    private ListView mListView;
    private ResultsIndexDelegate mDelegate;

    /**
     * The public no-argument constructor is required by newInstance and by the framework when it
     * recreates the fragment.
     */
    public ResultsIndexFragment()
    {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach started " + Integer.toHexString(hashCode()));
        super.onAttach(activity);
        // mDelegate is set only when the host implements the interface; otherwise it stays null.
        if (activity instanceof ResultsIndexDelegate) {
            mDelegate = (ResultsIndexDelegate)activity;
        }
        Log.d(TAG, "onAttach finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate started " + Integer.toHexString(hashCode()));
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked and the search view would
        // not appear.
        setHasOptionsMenu(true);
        // The fragment object survives configuration changes, so onCreate does not run again.
        // onCreateView and onActivityCreated do run again for each new activity.
        setRetainInstance(true);
        Log.d(TAG, "onCreate finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView started " + Integer.toHexString(hashCode()));
        View view = inflater.inflate(R.layout.results_index_fragment, container, false);
        // The cast assumes the root of the layout is a ListView; any other root throws
        // ClassCastException here.
        mListView = (ListView) view;
        mListView.setOnItemClickListener(this);
        Log.d(TAG, "onCreateView finished " + Integer.toHexString(hashCode()));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Activity activity = getActivity();
        // The search menu is added only when the host can supply the SearchableInfo to configure
        // it.
        if (activity instanceof ResultsIndexDelegate) {
            inflater.inflate(R.menu.search_menu, menu);
            MenuItem menuItem = menu.findItem(R.id.search_menu_item);
            SearchView searchView = (SearchView)MenuItemCompat.getActionView(menuItem);
            SearchableInfo searchableInfo = ((ResultsIndexDelegate)activity).getSearchableInfo();
            searchView.setSearchableInfo(searchableInfo);
            // Keeps the search field expanded instead of collapsing it into an icon.
            searchView.setIconifiedByDefault(false);
        }
    }

    /**
     * Treats a selection of the search item as handled and passes any other item to the default
     * handling.
     */
    public boolean onOptionsMenuItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.search_menu_item){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated started " + Integer.toHexString(hashCode()));
        super.onActivityCreated(savedInstanceState);
        // A fresh adapter is made each time this runs. It has no sections until setMetadata is
        // called on it, so the list is empty until a fetch succeeds.
        mAdapter = new ResultsIndexAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        Log.d(TAG, "onActivityCreated finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d(TAG, "onViewStateRestored started " + Integer.toHexString(hashCode()));
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart started " + Integer.toHexString(hashCode()));
        super.onStart();
        Log.d(TAG, "onStart finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume started " + Integer.toHexString(hashCode()));
        super.onResume();
        Log.d(TAG, "onResume finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause started " + Integer.toHexString(hashCode()));
        super.onPause();
        Log.d(TAG, "onPause finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop started " + Integer.toHexString(hashCode()));
        super.onStop();
        Log.d(TAG, "onStop finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView started " + Integer.toHexString(hashCode()));
        super.onDestroyView();
        Log.d(TAG, "onDestroyView finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy started " + Integer.toHexString(hashCode()));
        super.onDestroy();
        Log.d(TAG, "onDestroy finished " + Integer.toHexString(hashCode()));
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach started " + Integer.toHexString(hashCode()));
        super.onDetach();
        Log.d(TAG, "onDetach finished " + Integer.toHexString(hashCode()));
    }

    @Override
    protected void onRacedataConnect() {
        // Gets the paged results manager from the racedata binder provided by the base fragment
        // and starts loading the index.
        PagedResultsManager pm = getRacedataBinder().pagedResultsManager();
        populate(pm);
    }

    private void populate(PagedResultsManager pm) {
        Bundle args = getArguments();
        Log.d(TAG, "args=" + args);
        // Without arguments nothing is fetched and the list stays empty. Keys missing from the
        // arguments read as 0.
        if (args != null) {
            int eventId = args.getInt(ARG_EVENT_ID);
            int raceId = args.getInt(ARG_RACE_ID);
            pm.fetchRaceMetadata(eventId, raceId,
                    new DefaultFetchDelegate<RaceMetadata>() {
                        @Override
                        public void onSuccess(RaceMetadata raceMetadata) {
                            // If the fetch finishes while there is no adapter yet, the metadata is
                            // only logged and then dropped.
                            if (mAdapter == null) {
                                Log.e(TAG, "ADAPTER IS NULL!");
                            } else {
                                mAdapter.setMetadata(raceMetadata);
                                // Tells the ListView to redraw using the new sections.
                                mAdapter.notifyDataSetChanged();
                                // report screen view to analytics, unless the retained fragment
                                // has been detached from its activity meanwhile:
                                if (getActivity() != null) {
                                    MarathonBaseConfig config = MarathonBaseConfig.fromApplicationManifest(getActivity());
                                    config.analyticsReporter.reportResultsIndexView(getActivity(), raceMetadata);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        if (activity instanceof ResultsIndexDelegate) {
            // The list position counts header rows as well, so the adapter converts it into a
            // section and a row. A tap that does not map to both is ignored.
            Integer s = mAdapter.getSectionPosition(position);
            Integer r = mAdapter.getRowPosition(position);
            if (s != null && r != null) {
                ResultsIndexAdapter.Row row = mAdapter.getRow(s, r);
                int eventId = row.getSet().eventId;
                int raceId = row.getSet().raceId;
                // Using the earlier example, tapping the M40 row passes index 1, its position
                // among the race's list sets, and not its position in the list view.
                int index = row.getIndex();
                ((ResultsIndexDelegate)activity).onPagedResultListSetSelected(eventId, raceId, index);
            }
        }
    }
}
