/*
 * List adapter that shows runners as info-item rows with name, bib and status. It holds its own
 * copy of the list, which setRunners replaces.
 */
package net.fenrozo.ui.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.ui.R;
import net.fenrozo.ui.info.InfoItemListRowView;

import org.apache.commons.lang3.StringUtils;

public class FriendsAdapter extends BaseAdapter {
    private static final String TAG = "FriendsAdapter";
    private final List<Runner> runners = new ArrayList<Runner>();

    public int getCount() {
        return runners.size();
    }

    public Runner getItem(int position) {
        return runners.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setRunners calls.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        Runner runner = getItem(pos);

        // Recycled views are cast straight back, which holds because every row is inflated from
        // the same row layout.
        InfoItemListRowView rowView = (InfoItemListRowView) view;
        if (rowView == null) {
            final LayoutInflater inflater = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = (InfoItemListRowView) inflater.inflate(R.layout.info_item_list_row_normal, parent, false);
        }
        rowView.setTitle(runner.getName());
        rowView.setValue(String.valueOf(runner.getBib()));
        // Status text is trimmed, and a null status is shown as an empty subtitle.
        rowView.setSubtitle(StringUtils.trimToEmpty(runner.getStatusText()));
        return rowView;
    }

    /**
     * Copies into the existing list without notifying observers, so callers must call
     * notifyDataSetChanged afterwards, as FriendsFragment does.
     */
    public void setRunners(List<Runner> runners) {
        this.runners.clear();
        this.runners.addAll(runners);
    }
}
