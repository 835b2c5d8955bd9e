/*
 * Turns a list of StandardListRow values into list views, picking one of four layouts by row type.
 * Rows are replaced with setRows or appended with addRow, and neither method calls
 * notifyDataSetChanged, so callers must do that themselves for the list to redraw.
 */
package uk.co.zennevan.brightonmarathon.standard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.zennevan.brightonmarathon.R;

public class StandardListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; setRows copies elements in, so later changes to the caller's list are
     * not seen.
     */
    private final List<StandardListRow> rows = new ArrayList<>();


    // Adapter methods

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public StandardListRow getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only stable until the rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        // The inflater is fetched from the parent on each call, and a fresh view is inflated for
        // every row.
        LayoutInflater inflater = (LayoutInflater)parentView.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View rowView;
        StandardListRow row = getItem(position);

        // Separator, description and subtitle rows get their own layouts; NORMAL, or any other
        // type, falls through to the single-line layout at the end.
        if (row.type == StandardListRow.Type.SEPARATOR) {

            TextView separatorRowView = (TextView)inflater.inflate(R.layout.more_separator_row, null);
            rowView = separatorRowView;
            separatorRowView.setText(row.text);

        } else if (row.type == StandardListRow.Type.DESCRIPTION) {

            rowView = inflater.inflate(R.layout.standard_list_row, null);

            TextView rowText = (TextView)rowView.findViewById(R.id.standard_list_row_text);
            rowText.setText(row.text);

            View arrow = rowView.findViewById(R.id.standard_list_row_arrow);
            // INVISIBLE rather than GONE keeps the arrow's space, so description text lines up
            // with rows that show an arrow.
            arrow.setVisibility(View.INVISIBLE);

        } else if (row.type == StandardListRow.Type.SUBTITLE) {

            // The platform two-line layout shows text above subtitle.
            rowView = inflater.inflate(android.R.layout.simple_list_item_2, null);

            TextView textView1 = (TextView)rowView.findViewById(android.R.id.text1);
            textView1.setText(row.text);
            TextView textView2 = (TextView)rowView.findViewById(android.R.id.text2);
            textView2.setText(row.subtitle);

        } else {

            TextView textView = (TextView)inflater.inflate(android.R.layout.simple_list_item_1, null);
            rowView = textView;
            textView.setText(row.text);
        }

        return rowView;
    }


    // Row data methods

    public void setRows(List<StandardListRow> newRows) {
        // Clearing first makes this a full replace; passing an empty list empties the adapter.
        rows.clear();
        rows.addAll(newRows);
    }

    public void addRow(StandardListRow row) {
        rows.add(row);
    }
}
