/*
 * Shows a flat list in which a row without an object serves as a header. setRows replaces the
 * whole list. Each position's view type, enabled state and layout follow from whether its object
 * is null. Header rows inflate more_separator_row and the others a stock single-line item, and
 * either root is cast to a TextView to take the row text.
 */
package uk.co.zennevan.tracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.zennevan.brightonmarathon.R;

/**
 * A list of names under letter headers: a row with no object is a header, and only the other
 * rows can be picked.
 */
public class MarathonListAdapter extends BaseAdapter {

    public static class Row {
        public final Object object;
        public final String text;

        public Row(Object object, String text) {
            this.object = object;
            this.text = text;
        }
    }

    private final List<Row> rows = new ArrayList<>();

    public void setRows(List<Row> newRows) {
        // Copies newRows into the adapter's own list, so later edits to the caller's list don't
        // reach it. A null newRows throws only after the old rows are already cleared.
        rows.clear();
        rows.addAll(newRows);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for headers and 1 for rows with an object, so the list view hands getView a
        // recycled view of the same layout as the row being shown.
        return getItem(position).object == null ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).object != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        Row row = getItem(position);
        // A convertView is reused without checking its layout, which relies on getItemViewType
        // keeping headers and rows apart.
        TextView textView = (TextView) (convertView != null ? convertView : inflater.inflate(
                row.object == null ? R.layout.more_separator_row : android.R.layout.simple_list_item_1, parentView, false));
        textView.setText(row.text);
        return textView;
    }
}
