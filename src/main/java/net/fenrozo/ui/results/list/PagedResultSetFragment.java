/*
 * Loads a race's metadata, picks one paged result list set from it by index, and shows one list of
 * that set at a time through a PagedResultListAdapter. Loading starts when the racedata service
 * connects and no set is held yet. The fetched set opens on its first list, and the options menu
 * lets the user switch lists or jump to a position within the current list. Because the fragment
 * is retained, the set and selected index survive rotation and are applied again to each new view.
 * Taps on loaded rows go to the host activity as a ResultListDelegate.
 */
package net.fenrozo.ui.results.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.pagedresults.PagedResultList;
import net.fenrozo.racedata.pagedresults.PagedResultListSet;
import net.fenrozo.racedata.pagedresults.PagedResultsJumpPoint;
import net.fenrozo.racedata.pagedresults.PagedResultsManager;
import net.fenrozo.racedata.pagedresults.RaceMetadata;
import net.fenrozo.racedata.results.ResultList;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.R;

import org.apache.commons.lang3.StringUtils;

/**
 * For use in a {@link ResultListDelegate} Activity, shows a paged result set, possibly with footnotes.
 */
public class PagedResultSetFragment extends MarathonFragment implements AdapterView.OnItemClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = "PagedResultSetFragment";

    /**
     * Argument keys written by newInstance and read back in populate.
     */
    private static final String ARG_EVENT_ID = "event";
    private static final String ARG_RACE_ID = "race";
    private static final String ARG_RESULT_SET_INDEX = "set";

    private PagedResultListAdapter mAdapter;

    /**
     * Null until the metadata fetch succeeds; the menu actions, menu title and view rebuild check
     * it before use.
     */
    private PagedResultListSet mResultListSet;
    /**
     * Index into mResultListSet.resultLists, kept with the retained instance so rotation restores
     * the same list.
     */
    private int mSelectedIndex;

    private ListView mListView;
    private ResultListRowView mHeaderView;
    private TextView mFooterView;
    /**
     * Null until the options menu is created, so setSelectedResultList checks it before setting
     * the title.
     */
    private MenuItem mListChooserMenuItem;

    private PagedResultsManager mPagedResultsManager;
    private ResultListDelegate mDelegate;

    public static PagedResultSetFragment newInstance(int eventID, int raceID, int index) {
        Bundle args = new Bundle();
        args.putInt(ARG_EVENT_ID, eventID);
        args.putInt(ARG_RACE_ID, raceID);
        args.putInt(ARG_RESULT_SET_INDEX, index);

        PagedResultSetFragment f = new PagedResultSetFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Created once and retained with the fragment, so a loaded list survives view recreation.
        mAdapter = new PagedResultListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.result_list_fragment, container, false);

        mHeaderView = (ResultListRowView) rootView.findViewById(R.id.result_list_header);
        mHeaderView.setPositionText("Pos");
        mHeaderView.setNameText("Name");
        mHeaderView.setTimeText("Time");
        mHeaderView.setDiffText("Diff");

        mListView = (ListView) rootView.findViewById(R.id.result_list_list);
        mListView.setAdapter(mAdapter);

        mFooterView = (TextView) rootView.findViewById(R.id.result_list_footer);
        mFooterView.setVisibility(View.GONE);
        // A retained fragment gets a new view on rotation; the selected list shows again with
        // its footnote.
        if (mResultListSet != null) {
            setSelectedResultList(mSelectedIndex);
        }

        mListView.setOnItemClickListener(PagedResultSetFragment.this);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mDelegate = (ResultListDelegate) activity;
        }
        catch (ClassCastException e) {
            // Rethrown with a message naming the activity, so a host without the interface fails
            // at attach time.
            throw new ClassCastException(activity.toString() + " must implement ResultListDelegate");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDelegate = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.paged_result_list, menu);
        mListChooserMenuItem = menu.findItem(R.id.result_list_menu_timing);
        if (mResultListSet != null) {
            // When the set loaded before the menu was built, the chooser item takes the selected
            // list's title here.
            mListChooserMenuItem.setTitle(mResultListSet.resultLists.get(mSelectedIndex).title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Both dialogs need a loaded set; until then the items do nothing.
        if (item.getItemId() == R.id.result_list_menu_jump) {
            if (mResultListSet != null) {
                showJumpPointsDialog();
            }
            handled = true;
        }
        else if (item.getItemId() == R.id.result_list_menu_timing) {
            if (mResultListSet != null) {
                showResultListDialog();
            }
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRacedataConnect() {
        // Handing the manager to the adapter lets row fetches start, and the notify makes visible
        // rows rebind and schedule them.
        mPagedResultsManager = getRacedataBinder().pagedResultsManager();
        mAdapter.setPagedResultsManager(mPagedResultsManager);
        mAdapter.notifyDataSetChanged();
        
        // A retained fragment that reconnects keeps its set and does not fetch again.
        if (mResultListSet == null) {
            populate();
        }
    }

    @Override
    public void onRacedataDisconnect() {
        // With both cleared, row fetches still queued in the adapter skip their request.
        mPagedResultsManager = null;
        mAdapter.setPagedResultsManager(null);
    }

    private void showJumpPointsDialog() {
        final Context context = getActivity();
        // Jump points belong to the currently selected list.
        final PagedResultList resultList = mResultListSet.resultLists.get(mSelectedIndex);
        final String[] titles = new String[resultList.jumpPoints.size()];
        for (int x = 0; x < titles.length; x++) {
            titles[x] = resultList.jumpPoints.get(x).text;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PagedResultsJumpPoint jp = resultList.jumpPoints.get(which);
                // Jump point positions are 1-based result numbers, while ListView positions are
                // 0-based. For example, position 101 selects list row 100.
                mListView.setSelection(jp.position - 1);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showResultListDialog() {
        final Context context = getActivity();
        final String[] titles = new String[mResultListSet.resultLists.size()];
        for (int x=0; x<mResultListSet.resultLists.size(); x++) {
            ResultList resultList = mResultListSet.resultLists.get(x);
            titles[x] = resultList.title;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        // The current list is pre-checked, and a choice applies it and closes the dialog.
        builder.setSingleChoiceItems(titles, mSelectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setSelectedResultList(which);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mDelegate != null) {
            // Rows not yet loaded have a null runner key, so taps on them do nothing.
            RunnerKey runnerKey = ((ResultListRowView) view).getRunnerKey();
            if (runnerKey != null) {
                mDelegate.onRunnerSelected(runnerKey);
            }
        }
    }

    /**
     * Reads the ids from the arguments and fetches race metadata. On success it selects the set at
     * the given index.
     */
    private void populate() {

        Bundle args = getArguments();
        assert args != null;
        final int eventID = args.getInt(ARG_EVENT_ID);
        final int raceID = args.getInt(ARG_RACE_ID);
        final int resultSetIndex = args.getInt(ARG_RESULT_SET_INDEX);

        // Reached only from onRacedataConnect, after the manager has been set.
        assert mPagedResultsManager != null;

        mPagedResultsManager.fetchRaceMetadata(eventID, raceID, new DefaultFetchDelegate<RaceMetadata>() {
            @Override
            public void onSuccess(RaceMetadata raceMetadata) {
                // An index past the end of the metadata's sets leaves the fragment empty.
                if (resultSetIndex < raceMetadata.pagedResultListSets.size()) {
                    PagedResultListSet resultSets = raceMetadata.pagedResultListSets.get(resultSetIndex);
                    setResultListSet(resultSets);
                }
            }
        });

    }

    private void setResultListSet(PagedResultListSet resultListSet) {
        mResultListSet = resultListSet;
        // The set title becomes the activity title.
        getActivity().setTitle(mResultListSet.title);
        // A newly loaded set starts on its first list.
        setSelectedResultList(0);
    }

    /**
     * Requires a loaded set, a created footer view and an index within resultLists. The footer
     * text is cleared whenever the footnote is blank.
     */
    private void setSelectedResultList(int index) {
        PagedResultList resultList = mResultListSet.resultLists.get(index);
        mSelectedIndex = index;
        mAdapter.setPagedResultList(resultList);
        mAdapter.notifyDataSetChanged();
        if (StringUtils.isNotBlank(resultList.footnote)) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.setText(resultList.footnote);
        }
        else {
            mFooterView.setVisibility(View.GONE);
            mFooterView.setText("");
        }
        if (mListChooserMenuItem != null) {
            // trimToEmpty turns a null title into empty text.
            mListChooserMenuItem.setTitle(StringUtils.trimToEmpty(resultList.title));
        }
    }

}
