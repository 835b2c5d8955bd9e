/*
 * A LinearLayout row holding title, subtitle, value, value caption and arrow child views, which it
 * finds by id once inflation ends. Each text setter writes its text, and the optional views are
 * hidden when their text is empty. The setters read fields filled in onFinishInflate, so they work
 * only on an inflated instance.
 */
package net.fenrozo.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrozo.ui.R;

import org.apache.commons.lang3.StringUtils;

public class InfoItemListRowView extends LinearLayout {

  private TextView titleView;
  private TextView subtitleView;
  private TextView valueView;
  private TextView valueCaptionView;
  private View arrowView;

  public InfoItemListRowView(Context context) {
    // Delegates with null attributes, so no XML attributes apply.
    super(context, null);
  }

  public InfoItemListRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The inflated layout must contain children with these ids, otherwise the fields stay null and
    // the setters throw a NullPointerException.
    titleView = (TextView) findViewById(R.id.standard_list_row_title);
    subtitleView = (TextView) findViewById(R.id.standard_list_row_subtitle);
    valueView = (TextView) findViewById(R.id.standard_list_row_value);
    valueCaptionView = (TextView) findViewById(R.id.standard_list_row_value_caption);
    arrowView = findViewById(R.id.standard_list_row_arrow);
  }

  public void setTitle(CharSequence titleText) {
    // The title stays visible even when the text is empty or null.
    titleView.setText(titleText);
  }

  public void setSubtitle(CharSequence subtitleText) {
    subtitleView.setText(subtitleText);
    // Uses GONE rather than INVISIBLE so an empty subtitle gives up its space. Both null and ""
    // hide it.
    subtitleView.setVisibility(StringUtils.isNotEmpty(subtitleText) ? VISIBLE : GONE);
  }

  public void setValue(CharSequence valueText) {
    valueView.setText(valueText);
    valueView.setVisibility(StringUtils.isNotEmpty(valueText) ? VISIBLE : GONE);
  }

  public void setValueCaption(CharSequence valueCaptionText) {
    valueCaptionView.setText(valueCaptionText);
    valueCaptionView.setVisibility(StringUtils.isNotEmpty(valueCaptionText) ? VISIBLE : GONE);
  }

  /**
   * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
   */
  public void setArrowVisibility(int visibility) {
    arrowView.setVisibility(visibility);
  }
}
