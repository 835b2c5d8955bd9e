/*
 * Flattens a ResultList into adapter entries for a ListView, where each entry is either the index
 * of a row in the list or the DIVIDER marker. setResultList builds this mapping once and inserts a
 * single divider where positions first skip a number. getResultRow and getView translate adapter
 * positions back through the mapping, inflating a divider layout or filling a ResultListRowView.
 */
package net.fenrozo.ui.results.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.results.ResultList;
import net.fenrozo.racedata.results.ResultRow;
import net.fenrozo.ui.R;

public class FullResultListAdapter extends BaseAdapter {

    /**
     * Marker stored in mAdapterRows; getResultRow treats any negative entry as a divider.
     */
    private static final int DIVIDER = -1;

    private ResultList mResultList;
    /**
     * Empty until setResultList runs, so getCount is 0 before any data arrives.
     */
    private List<Integer> mAdapterRows = Collections.emptyList();

    public ResultList getResultList() {
        return mResultList;
    }

    public void setResultList(ResultList resultList) {
        mResultList = resultList;
        mAdapterRows = new ArrayList<Integer>();

        boolean dividerAdded = false;
        int lastPosition = 0;

        for (int i = 0; i < mResultList.rows.size(); i++) {
            ResultRow row = mResultList.rows.get(i);

            // Insert a single divider at the first gap in positions.
            if (!dividerAdded && row.pos > lastPosition + 1) {
                mAdapterRows.add(DIVIDER);
                dividerAdded = true;
            }

            mAdapterRows.add(i);
            lastPosition = row.pos;
        }
    }

    @Override
    public int getCount() {
        return mAdapterRows.size();
    }

    @Override
    public Integer getItem(int position) {
        return mAdapterRows.get(position);
    }

    public ResultRow getResultRow(int position) {
        int row = mAdapterRows.get(position);
        // A divider entry gives null, which getView uses to choose the divider layout.
        return row >= 0 ? mResultList.rows.get(row) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        ResultRow row = getResultRow(position);

        if (row == null) {

            // Divider row
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            view = inflater.inflate(R.layout.result_list_divider, null);
        }
        else {
            // Actual result row
            ResultListRowView listRowView = view instanceof ResultListRowView ? (ResultListRowView) view : null;

            if (listRowView == null) {
                listRowView = new ResultListRowView(container.getContext(), null);
            }

            listRowView.setRunnerKey(row.runnerKey);
            listRowView.setPosition(row.pos);
            listRowView.setNameText(row.name);
            listRowView.setTimeText(row.time);
            listRowView.setDiffText(row.diff);

            view = listRowView;
        }

        return view;
    }
}
