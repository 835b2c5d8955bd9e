/*
 * Backs a single-choice list of the result lists held in a result list set, showing each list's
 * title with a check mark on the row at the selected index. Callers hand in the set and the
 * selection through the setters and must then notify the adapter themselves, because neither
 * setter does so.
 */
package net.fenrozo.ui.results.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import net.fenrozo.racedata.results.ResultList;
import net.fenrozo.racedata.results.ResultListSet;

import org.apache.commons.lang3.StringUtils;

public class ResultSetAdapter<S extends ResultListSet> extends BaseAdapter {

    private Context mContext;

    private ResultListSet<? extends ResultList> mResultListSet;

    private int mSelectedIndex;

    public ResultSetAdapter(Context context) {
        mContext = context;
    }

    public void setResultListSet(S resultListSet, int selectedIndex) {
        mResultListSet = resultListSet;
        mSelectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    @Override
    public int getCount() {
        // Requires setResultListSet to have run first, since the set field is null until then.
        return mResultListSet.resultLists.size();
    }

    @Override
    public ResultList getItem(int pos) {
        return mResultListSet.resultLists.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CheckedTextView t = (CheckedTextView) convertView;
        if (t == null) {
            t = (CheckedTextView) LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }

        ResultList r = getItem(position);
        // trimToEmpty turns a null title into an empty string and drops surrounding whitespace.
        t.setText(StringUtils.trimToEmpty(r.title));

        boolean selected = position == mSelectedIndex;
        // Set on every bind, because a recycled row can still carry the check from the position it
        // showed before.
        t.setChecked(selected);

        return t;
    }
}
