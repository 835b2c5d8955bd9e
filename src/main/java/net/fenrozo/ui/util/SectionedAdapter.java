/*
 * Maps flat list positions onto a section structure that subclasses describe through the abstract
 * counts and view factories. locate walks the sections in order, subtracting each header, body and
 * footer from the position until the position falls inside one of them, and yields a type, a
 * section and a row. getCount sums the same parts. getView, getItemViewType and isEnabled all
 * dispatch on locate's result, so every lookup loops over the sections that come before it.
 */
package net.fenrozo.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays sections out as list positions: an optional header, the rows with optional dividers
 * between them, and an optional footer. Only rows are enabled.
 */
public abstract class SectionedAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_DIVIDER = 2;
    private static final int TYPE_FOOTER = 3;

    protected abstract boolean hasDividers();

    protected abstract int getSectionCount();

    protected abstract boolean hasSectionHeader(int sectionPosition);

    protected abstract boolean hasSectionFooter(int sectionPosition);

    protected abstract int getRowCount(int sectionPosition);

    protected abstract View getSectionHeaderView(int sectionPosition, View convertView, ViewGroup parent);

    protected abstract View getSectionFooterView(int sectionPosition, View convertView, ViewGroup parent);

    protected abstract View getRowView(int sectionPosition, int rowPosition, View convertView, ViewGroup parent);

    protected abstract View getDividerView(View convertView, ViewGroup parent);

    /** {type, section, row} of a list position; row is -1 where the position is not a row. */
    private int[] locate(int position) {
        for (int s = 0; s < getSectionCount(); s++) {
            if (hasSectionHeader(s)) {
                if (position == 0) {
                    return new int[] {TYPE_HEADER, s, -1};
                }
                position--;
            }
            int rows = getRowCount(s);
            // With dividers, a section of n rows takes 2n-1 positions, one divider between each
            // pair. A section with 0 rows takes no positions, rather than the -1 the formula would
            // give.
            int body = hasDividers() && rows > 0 ? 2 * rows - 1 : rows;
            if (position < body) {
                if (hasDividers()) {
                    // Rows sit at even offsets and dividers at odd ones. For 3 rows the body runs
                    // row 0, divider, row 1, divider, row 2, so offset 4 is row 4/2 = 2.
                    return position % 2 == 0 ? new int[] {TYPE_ROW, s, position / 2} : new int[] {TYPE_DIVIDER, s, -1};
                }
                return new int[] {TYPE_ROW, s, position};
            }
            position -= body;
            if (hasSectionFooter(s)) {
                if (position == 0) {
                    return new int[] {TYPE_FOOTER, s, -1};
                }
                position--;
            }
        }
        // A position at or past getCount runs out of sections and throws here.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int rows = getRowCount(s);
            // This sum must count exactly the parts that locate walks. Otherwise positions near
            // the end would throw or never be reached.
            count += (hasSectionHeader(s) ? 1 : 0) + (hasDividers() && rows > 0 ? 2 * rows - 1 : rows)
                    + (hasSectionFooter(s) ? 1 : 0);
        }
        return count;
    }

    /** The section of the row at this position, or null where the position is not a row. */
    public Integer getSectionPosition(int position) {
        int[] at = locate(position);
        // The result is a boxed Integer so that positions that aren't rows can report null.
        // Callers that unbox it must check for null first.
        return at[0] == TYPE_ROW ? at[1] : null;
    }

    /** The row within its section at this position, or null where the position is not a row. */
    public Integer getRowPosition(int position) {
        int[] at = locate(position);
        return at[0] == TYPE_ROW ? at[2] : null;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The four types match the TYPE_ constants 0 to 3, so each factory is handed a convertView
        // recycled from the same kind of position.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[0] == TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        switch (at[0]) {
        case TYPE_HEADER:
            return getSectionHeaderView(at[1], convertView, parent);
        case TYPE_ROW:
            return getRowView(at[1], at[2], convertView, parent);
        case TYPE_DIVIDER:
            return getDividerView(convertView, parent);
        default:
            return getSectionFooterView(at[1], convertView, parent);
        }
    }
}
