/*
 * Renders a ResultList as two tables: a bold header row, then one clickable row per result
 * separated by thin lines, plus an optional footnote. populate does all the work and clears both
 * tables first, so it can be called again with new data. createRow sets column widths from which
 * optional columns, position and diff, are present. Each result row's view id is its index into
 * the static keys list, and onClick uses that index to open RunnerDetailActivity for that runner.
 */
package uk.co.zennevan.brightonmarathon.results;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrozo.racedata.results.ResultList;
import net.fenrozo.racedata.results.ResultRow;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.runner.detail.RunnerDetailActivity;

import org.apache.commons.lang3.StringUtils;

import uk.co.zennevan.brightonmarathon.R;

public class ResultListFragment extends MarathonFragment implements View.OnClickListener {

    private static final String TAG = "ResultListFragment";
    /**
     * Shared by all instances of the fragment; populate appends one key per result row, and each
     * row's view id is that key's index.
     */
    private static final List<RunnerKey> keys = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.legacy_result_list_fragment, container, false);
    }

    public void populate(ResultList result) {
        Context context = getActivity();
        View view = getView();
        // Does nothing until the view exists, so a call before onCreateView or after the view is
        // destroyed has no effect.
        if (view != null) {
            TextView footer = view.findViewById(R.id.legacy_result_list_footer);
            footer.setText(result.footnote);
            // INVISIBLE rather than GONE, so the footer keeps its space even with no footnote;
            // StringUtils.isEmpty treats null as empty.
            footer.setVisibility(StringUtils.isEmpty(result.footnote) ? View.INVISIBLE : View.VISIBLE);

            TableLayout content = view.findViewById(R.id.legacy_result_list_content_table);
            content.removeAllViews();

            TableLayout header = view.findViewById(R.id.legacy_result_list_header_table);
            header.removeAllViews();
            ArrayList<String> headerRow = new ArrayList<>();
            // A null cell tells createRow to drop that column, so the header and result rows
            // follow the same layout rule.
            if (result.showPosition) {
                headerRow.add("Pos");
            } else {
                headerRow.add(null);
            }
            headerRow.add("Name");
            headerRow.add("Time");
            if (result.showDiff) {
                headerRow.add("Diff");
            } else {
                headerRow.add(null);
            }
            // Id -1 marks the header: createRow gives it no view id and no highlight background,
            // and makes the name, time and diff text bold.
            header.addView(createRow(context, headerRow.toArray(new String[headerRow.size()]), -1));

            // With no rows only the header shows, unless noResultsText is set, in which case one
            // stretched row carries that text.
            if (result.rows.isEmpty()) {
                Log.i(TAG, "empty");
                String emptyText = result.noResultsText;
                if (emptyText != null) {
                    Log.i(TAG, "emptyText=" + emptyText);
                    TableRow tr = new TableRow(context);
                    tr.setPadding(5, 5, 5, 5);
                    TextView t = new TextView(context);
                    t.setText(emptyText);
                    t.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    tr.addView(t);
                    content.addView(tr);
                }
            } else {
                // divider allows at most one broken-line marker per populate call, so only the
                // first gap in positions gets it.
                boolean divider = false;
                int prevPos = 0;
                for (ResultRow r : result.rows) {
                    String pos = Integer.toString(r.pos);
                    // The bib is appended in parentheses, e.g. bib 123 gives the name followed by
                    // " (123)"; Locale.UK fixes how the number is formatted.
                    String name = String.format(Locale.UK, "%s (%d)", r.name, r.bib);
                    String time = r.time;
                    String diff = r.diff != null ? r.diff : "";
                    if (!result.showPosition) {
                        pos = null;
                    }
                    if (!result.showDiff) {
                        diff = null;
                    }
                    // prevPos starts at 0, so a list starting at position 1 gets no marker, while
                    // one starting at 5 gets it before its first row. Within a list, positions 3
                    // then 47 get the marker between them.
                    if (r.pos - prevPos > 1) {
                        // There is a difference of at least 2 between this row and the
                        // previous one.
                        if (!divider) {
                            // Add the "broken line."
                            content.addView(View.inflate(content.getContext(), R.layout.line, null));
                            content.addView(View.inflate(content.getContext(), R.layout.line, null));
                            content.addView(View.inflate(content.getContext(), R.layout.line, null));
                            divider = true;
                        }
                    }
                    // id is the index the key will get at the add below, so onClick's keys.get(id)
                    // finds this row's runner.
                    int id = keys.size();
                    TableRow row = createRow(context, new String[]{pos, name, time, diff}, keys.size());
                    if (id >= 0) {
                        row.setOnClickListener(this);
                    }
                    content.addView(row);
                    // A thin line follows every result row; the broken-line marker above is three
                    // of these in a row.
                    View line = View.inflate(content.getContext(), R.layout.line, null);
                    content.addView(line);
                    keys.add(r.runnerKey);
                    prevPos = r.pos;
                }
            }
        }
    }

    /**
     * vals holds pos, name, time and diff in that order. A null pos or diff removes that column
     * and hands its share of the width to the name. A negative id means a header row.
     */
    private static TableRow createRow(Context context, String[] vals, Integer id) {
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(1, 1, 1, 1);

        int posWidth = 0;
        int nameWidth = 0;
        int timeWidth = 0;
        int diffWidth = 0;

        // Widths are percentages of the full display width, using integer division. On a
        // 1080-pixel screen with all four columns: pos 108, name 540, time 216, diff 216. With
        // neither pos nor diff: name 864, time 216.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (vals[0] == null && vals[3] == null) {
            nameWidth = 80 * width / 100;
            timeWidth = 20 * width / 100;
        } else if (vals[0] == null && vals[3] != null) {
            nameWidth = 60 * width / 100;
            timeWidth = 20 * width / 100;
            diffWidth = 20 * width / 100;
        } else if (vals[0] != null && vals[3] == null) {
            posWidth = 10 * width / 100;
            nameWidth = 70 * width / 100;
            timeWidth = 20 * width / 100;
        } else {
            posWidth = 10 * width / 100;
            nameWidth = 50 * width / 100;
            timeWidth = 20 * width / 100;
            diffWidth = 20 * width / 100;
        }

        TableRow tr = new TableRow(context);
        tr.setPadding(0, 5, 0, 5);
        // Result rows get a view id for onClick's lookup and the highlight background; the header
        // (id -1) gets neither.
        if (id >= 0) {
            tr.setId(id);
            tr.setBackgroundResource(R.drawable.highlighted_row);
        }

        if (vals[0] != null) {
            // Position.
            TextView t = new TextView(context);
            t.setText(vals[0]);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            t.setLayoutParams(layoutParams);
            t.setWidth(posWidth);
            t.setPadding(10, 0, 0, 0);
            t.setGravity(Gravity.CENTER_HORIZONTAL);
            t.setTypeface(null, Typeface.BOLD);
            tr.addView(t);
        }
        {
            // Name.
            TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
            layoutParams1.setMargins(1, 1, 1, 1);
            TextView t = new TextView(context);
            t.setText(vals[1]);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            t.setLayoutParams(layoutParams);
            t.setWidth(nameWidth);
            // Without a position column the name is the first cell, so it takes the left padding
            // the position cell would have had.
            if (vals[0] == null) {
                t.setPadding(10, 0, 0, 0);
            }
            if (id < 0) {
                t.setTypeface(null, Typeface.BOLD);
            }
            tr.addView(t);
        }
        {
            // Time.
            TextView t = new TextView(context);
            t.setText(vals[2]);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            t.setLayoutParams(layoutParams);
            t.setWidth(timeWidth);
            // Without a diff column the time is the last cell, so it takes the right padding.
            if (vals[3] == null) {
                t.setPadding(0, 0, 10, 0);
            }
            t.setGravity(Gravity.CENTER_HORIZONTAL);
            if (id < 0) {
                t.setTypeface(null, Typeface.BOLD);
            }
            tr.addView(t);
        }
        if (vals[3] != null) {
            // Diff.
            TextView t = new TextView(context);
            t.setText(vals[3]);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            t.setLayoutParams(layoutParams);
            t.setWidth(diffWidth);
            t.setPadding(0, 0, 10, 0);
            t.setGravity(Gravity.CENTER_HORIZONTAL);
            if (id < 0) {
                t.setTypeface(null, Typeface.BOLD);
            }
            tr.addView(t);
        }
        return tr;
    }

    @Override
    public void onClick(View v) {
        // createRow set this view id to the runner key's index in keys.
        int id = v.getId();
        Context context = getActivity();
        Intent intent = new Intent(context, RunnerDetailActivity.class);
        // The runner key is passed under the extra name "key".
        intent.putExtra("key", keys.get(id));
        startActivity(intent);
    }

}
