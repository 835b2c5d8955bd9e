/*
 * Base fragment that shows a complete result list under a fixed header row, with an optional
 * footnote beneath it. Subclasses push data through setResultList, which refills the adapter and
 * shows or hides the footer. A tapped row is resolved to its RunnerKey and passed to the hosting
 * activity, which must implement ResultListDelegate. The delegate is held only between onAttach
 * and onDetach.
 */
package net.fenrozo.ui.results.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.fenrozo.racedata.results.ResultList;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.R;

import org.apache.commons.lang3.StringUtils;

/**
 * For use in a {@link ResultListDelegate} Activity, shows a full result list, possibly with footnotes.
 */
public abstract class FullResultListFragment extends MarathonFragment {

    @SuppressWarnings("unused")
    private static final String TAG = "FullResultListFragment";

    /**
     * Created in onCreate and kept with the retained instance, then set on each new ListView in
     * onCreateView.
     */
    private FullResultListAdapter mAdapter;

    private ListView mListView;
    private ResultListRowView mHeaderView;
    private TextView mFooterView;

    private ResultListDelegate mDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mAdapter, and the list it holds, across activity
        // recreation, while the views are still rebuilt.
        setRetainInstance(true);

        mAdapter = new FullResultListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.result_list_fragment, container, false);

        mHeaderView = (ResultListRowView) rootView.findViewById(R.id.result_list_header);
        mHeaderView.setPositionText("Pos");
        mHeaderView.setNameText("Name");
        mHeaderView.setTimeText("Time");
        mHeaderView.setDiffText("Diff");

        mListView = (ListView) rootView.findViewById(R.id.result_list_list);
        mListView.setAdapter(mAdapter);

        mFooterView = (TextView) rootView.findViewById(R.id.result_list_footer);
        // Stays hidden until setResultList supplies a non-blank footnote.
        mFooterView.setVisibility(View.GONE);

        mListView.setOnItemClickListener(this.onItemClickListener);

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
        // Cleared so a detached fragment holds no old activity, and taps then do nothing.
        mDelegate = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Divider rows are not ResultListRowView, so taps on them are ignored, and rows
            // without a runner key are ignored too.
            if (mDelegate != null && view instanceof ResultListRowView) {
                RunnerKey runnerKey = ((ResultListRowView) view).getRunnerKey();
                if (runnerKey != null) {
                    mDelegate.onRunnerSelected(runnerKey);
                }
            }
        }
    };

    /**
     * Requires onCreateView to have run, since it writes to the footer view; the footer shows
     * only when the list has a footnote.
     */
    protected void setResultList(ResultList resultList) {
        // The adapter rebuilds its position mapping here, and the notify makes the ListView query
        // the new count and rebind its rows.
        mAdapter.setResultList(resultList);
        mAdapter.notifyDataSetChanged();

        mFooterView.setText(resultList.footnote);
        mFooterView.setVisibility(StringUtils.isNotBlank(resultList.footnote) ? View.VISIBLE : View.GONE);
    }

}
