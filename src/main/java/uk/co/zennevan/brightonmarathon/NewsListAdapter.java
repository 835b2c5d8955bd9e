/*
 * Backs the news ListView. setRows replaces the held rows, and getView inflates a fresh news_item
 * layout for each position. Each row view shows the item's time, text and date, hiding the time
 * and date views when those values are null. It also shows an arrow when the item can be tapped
 * and colours the background by the item's style. Row pairs the underlying object with its display
 * strings.
 */
package uk.co.zennevan.brightonmarathon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.news.NewsItem;

public class NewsListAdapter extends BaseAdapter {

    /**
     * The list object is final; setRows copies the new row references into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private final List<Row> rows = new ArrayList<Row>();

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
        // The id is just the position, so the same item can get a different id after setRows.
        return position;
    }

    public static final class Row {
        /**
         * The text comes from String.valueOf, so a null object shows as "null"; date and time are
         * null, so getView hides both views.
         */
        public Row(Object object) {
            this.object = object;
            this.text = String.valueOf(object);
            this.date = null;
            this.time = null;
        }

        public Row(Object object, String text, String date, String time) {
            this.object = object;
            this.text = text;
            this.date = date;
            this.time = time;
        }

        final Object object;
        final String text;
        final String date;
        final String time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so nothing from an earlier row, such as a
        // background colour, carries over.
        LinearLayout l = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.news_item, null);

        TextView time = (TextView) l.findViewById(R.id.news_item_time);
        TextView text1 = (TextView) l.findViewById(R.id.news_item_text1);
        TextView text2 = (TextView) l.findViewById(R.id.news_item_text2);
        ImageView image = (ImageView) l.findViewById(R.id.news_item_image);

        // GONE rather than INVISIBLE, so a row without a time takes no space for it.
        if (this.rows.get(position).time != null) {
            time.setText(this.rows.get(position).time);
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }

        text1.setText(this.rows.get(position).text);

        if (this.rows.get(position).date != null) {
            text2.setText(this.rows.get(position).date);
            text2.setVisibility(View.VISIBLE);
        } else {
            text2.setVisibility(View.GONE);
        }

        // getView requires every row's object to be a NewsItem; any other object here throws
        // ClassCastException.
        NewsItem item = (NewsItem) this.rows.get(position).object;

        // The arrow is shown on exactly the items for which NewsActivity's click handler has an
        // action.
        if (item.getRunnerKey() == null && item.getLinkUrl() == null && item.getImageUrl() == null) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageResource(R.drawable.right_arrow);
            image.setVisibility(View.VISIBLE);
        }

        // Styles other than TOP and PERSONAL keep the layout's own background; getStyle must not
        // return null, since switching on a null enum throws NullPointerException.
        switch (item.getStyle()) {
            case TOP:
                l.setBackgroundColor(l.getContext().getResources().getColor(R.color.blue));
                break;
            case PERSONAL:
                l.setBackgroundColor(l.getContext().getResources().getColor(R.color.yellow));
                break;
        }

        return l;
    }

    public void setRows(List<Row> rows) {
        // The caller must call notifyDataSetChanged afterwards, as NewsActivity does, for the list
        // to redraw.
        this.rows.clear();
        this.rows.addAll(rows);
    }
}
