/*
 * Backs a list of map visibility items. Each position inflates or reuses a MapVisibilityRowView,
 * then sets the item's title and the icon that MapDisplayHelper gives for that item. The list is
 * kept by reference, not copied.
 */
package net.fenrozo.ui.map.visibility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.fenrozo.ui.R;
import net.fenrozo.ui.map.display.MapDisplayHelper;

/**
 * One checkable row per visibility item, with its title and icon; the list view keeps the checks.
 */
public class MapVisibilityAdapter extends BaseAdapter {
    private final MapDisplayHelper displayHelper;
    private final List<MapVisibilityItem> items;

    public MapVisibilityAdapter(MapDisplayHelper displayHelper, List<MapVisibilityItem> items) {
        this.displayHelper = displayHelper;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MapVisibilityItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both a recycled view and a freshly inflated one are cast to MapVisibilityRowView, so the
        // root of the map_visibility_row layout must be that class.
        MapVisibilityRowView row = (MapVisibilityRowView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.map_visibility_row, parent, false));
        MapVisibilityItem item = getItem(position);
        row.setText(item.title);
        // The icon is set again on every bind, so a reused row never keeps another item's icon.
        row.setIconDrawable(displayHelper.drawableForMapVisibilityItem(parent.getContext(), item));
        return row;
    }
}
