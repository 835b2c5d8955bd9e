/*
 * Horizontal row of four text cells (position, name, time and diff), inflated from a layout into
 * itself. It also remembers the numeric position and runner key it shows, so adapters and click
 * handlers can read them back.
 */
package net.fenrozo.ui.results.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.R;

public class ResultListRowView extends LinearLayout {

    private RunnerKey runnerKey;
    /**
     * Changed only by setPosition; setPositionText alters the text without it, as the header row
     * does with its label.
     */
    private int position;

    public ResultListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view adds the layout's cells as the row's own children.
        inflater.inflate(R.layout.result_row, this, true);
    }

    public RunnerKey getRunnerKey() {
        return runnerKey;
    }

    public void setRunnerKey(RunnerKey runnerKey) {
        this.runnerKey = runnerKey;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // Keeps the shown number and the stored one in step, and PagedResultListAdapter compares
        // the stored one to detect recycling.
        setPositionText(String.valueOf(position));
    }

    public void setPositionText(CharSequence text) {
        ((TextView) findViewById(R.id.result_row_pos)).setText(text);
    }

    public void setNameText(CharSequence text) {
        ((TextView) findViewById(R.id.result_row_name)).setText(text);
    }

    public void setTimeText(CharSequence text) {
        ((TextView) findViewById(R.id.result_row_time)).setText(text);
    }

    public void setDiffText(CharSequence text) {
        ((TextView) findViewById(R.id.result_row_diff)).setText(text);
    }

}
