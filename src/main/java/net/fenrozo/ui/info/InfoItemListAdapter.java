/*
 * Renders InfoItemListRow objects as list views, choosing a layout by row type. It keeps its own
 * list of rows, which setRows replaces and addRow extends. getView inflates a new view for every
 * position and does not use convertView.
 */
package net.fenrozo.ui.info;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.ui.R;

public class InfoItemListAdapter extends BaseAdapter {

  private final List<InfoItemListRow> rows = new ArrayList<InfoItemListRow>();

  @Override
  public int getCount() {
    return rows.size();
  }

  @Override
  public InfoItemListRow getItem(int position) {
    return rows.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position itself serves as the item id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Context context = parent.getContext();
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v;

    InfoItemListRow row = getItem(position);

    if (row.type == InfoItemListRow.Type.SECTION_TITLE) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      // Converts 10dp to pixels, for example 20px at density 2.0, with the cast dropping any
      // fraction.
      int paddingPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
      TextView titleView = (TextView) inflater.inflate(R.layout.more_separator_row, null);
      // Only the left padding is replaced, and the other three sides keep the layout's values.
      titleView.setPadding(paddingPx, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
      titleView.setText(row.text);
      v = titleView;
    } else if (row.type == InfoItemListRow.Type.IMAGE) {
      ImageView image = (ImageView) inflater.inflate(R.layout.info_item_list_image, null);
      // Picasso loads the image asynchronously into the freshly inflated view.
      Picasso.with(context).load(row.imageUrl).into(image);
      v = image;
    } else if (row.type == InfoItemListRow.Type.DESCRIPTION) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      int paddingPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
      TextView descriptView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);
      descriptView.setText(row.text);
      // Description rows get the 10dp padding above and below the text rather than on the left.
      descriptView.setPadding(descriptView.getPaddingLeft(), paddingPx, descriptView.getPaddingRight(), paddingPx);
      v = descriptView;
    } else {
      // NORMAL and SUBTITLE rows land here, and value wins over subtitle. With value "5 km" and
      // subtitle "route", only "5 km" is shown as the second line.
      String rightText = null;
      if (row.value != null) {
        rightText = row.value;
      } else if (row.subtitle != null) {
        rightText = row.subtitle;
      }

      if (rightText != null) {
        TwoLineListItem twoLineView = (TwoLineListItem) inflater.inflate(android.R.layout.simple_list_item_2, null);
        twoLineView.getText1().setText(row.text);
        twoLineView.getText2().setText(rightText);
        v = twoLineView;
      } else {
        TextView descriptView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);
        descriptView.setText(row.text);
        v = descriptView;
      }
    }

    return v;
  }

  /**
   * Copies the elements, so later changes to the caller's list do not reach the adapter. No change
   * notification is sent, and the fragment calls this before setAdapter.
   */
  public void setRows(List<InfoItemListRow> rows) {
    this.rows.clear();
    this.rows.addAll(rows);
  }

  /**
   * Appends without notifying the list, so an attached ListView is not told the count changed.
   */
  public void addRow(InfoItemListRow row) {
    rows.add(row);
  }
}
