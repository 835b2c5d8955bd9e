/*
 * Row for the visibility list that implements Checkable by forwarding to its CheckedTextView
 * child, so a ListView in multiple-choice mode can check and uncheck whole rows. The text, icon
 * and check methods look up their child by id on every call, so the inflated layout must contain
 * both ids before any of them is used.
 */
package net.fenrozo.ui.map.visibility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrozo.ui.R;

public class MapVisibilityRowView extends LinearLayout implements Checkable {
    public MapVisibilityRowView(Context context) {
        super(context, null);
    }

    public MapVisibilityRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text) {
        ((CheckedTextView) findViewById(R.id.map_visibility_row_checked_text_view)).setText(text);
    }

    public void setIconDrawable(Drawable d) {
        ((ImageView) findViewById(R.id.map_visibility_row_icon)).setImageDrawable(d);
    }

    @Override
    public void setChecked(boolean checked) {
        ((CheckedTextView) findViewById(R.id.map_visibility_row_checked_text_view)).setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        // The check state lives only in the CheckedTextView; the row stores none of its own.
        return ((CheckedTextView) findViewById(R.id.map_visibility_row_checked_text_view)).isChecked();
    }

    @Override
    public void toggle() {
        ((CheckedTextView) findViewById(R.id.map_visibility_row_checked_text_view)).toggle();
    }
}
