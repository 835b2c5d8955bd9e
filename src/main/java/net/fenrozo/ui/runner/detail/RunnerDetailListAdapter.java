/*
 * Turns a Runner into titled sections of label and value rows for a sectioned list. setRunner
 * builds a fixed info section (the bib, then race, charity and club when present) followed by one
 * section per runner detail section, and swaps the whole list in at once. The SectionedAdapter
 * overrides then read counts, headers and rows from that list, with no dividers or footers. The
 * caller must notify the list after setRunner.
 */
package net.fenrozo.ui.runner.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerDetailRow;
import net.fenrozo.racedata.runners.RunnerDetailSection;
import net.fenrozo.ui.R;
import net.fenrozo.ui.info.InfoItemListRowView;
import net.fenrozo.ui.util.SectionedAdapter;

import org.apache.commons.lang3.StringUtils;

class RunnerDetailListAdapter extends SectionedAdapter {

    /**
     * One displayed line: type lets the click handler pick out charity and club rows, and the four
     * strings go straight to the row view, null or not.
     */
    static final class Row {

        enum Type { NAME, BIB, NAME_BIB, RACE, CHARITY, CLUB, SPLIT, PROGRESS, RESULT_INFO_ITEM, OTHER }

        Type type;

        String title;

        String subtitle;

        String value;

        String caption;

        Row(Type type) {
            this.type = type;
        }
    }

    static final class Section {

        String title;

        List<Row> rows = new ArrayList<Row>();

    }

    private Context mContext;

    /**
     * Empty until setRunner runs, so the section count is zero and no lookup touches a null list.
     */
    private List<Section> mSections = Collections.emptyList();

    private Runner mRunner;


    RunnerDetailListAdapter(Context context) {
        mContext = context;
    }

    Runner getRunner() {
        return mRunner;
    }

    void setRunner(Runner runner) {

        // Sections go into a fresh list that is assigned only at the end, so reads never see a
        // half-built set.
        List<Section> sections = new ArrayList<Section>();

        Section infoSection = new Section();
        // A single space is non-null, so hasSectionHeader still gives this section a header, while
        // trimToEmpty renders its text blank.
        infoSection.title = " ";
        Row bibRow = new Row(Row.Type.BIB);
        bibRow.title = "Bib number";
        // The bib row is always present; String.valueOf turns the number into text, for example
        // 1234 into "1234".
        bibRow.value = String.valueOf(runner.getBib());
        infoSection.rows.add(bibRow);
        if (StringUtils.isNotBlank(runner.getRaceName())) {
            Row raceRow = new Row(Row.Type.RACE);
            raceRow.title = "Event";
            raceRow.value = runner.getRaceName();
            infoSection.rows.add(raceRow);
        }

        // Charity and club rows exist only when the membership is non-null, which the activity's
        // click handler relies on.
        if (runner.getCharity() != null) {
            Row charityRow = new Row(Row.Type.CHARITY);
            charityRow.title = "Charity";
            charityRow.value = runner.getCharity().name;
            infoSection.rows.add(charityRow);
        }

        if (runner.getClub() != null) {
            Row clubRow = new Row(Row.Type.CLUB);
            clubRow.title = "Club";
            clubRow.value = runner.getClub().name;
            infoSection.rows.add(clubRow);
        }

        sections.add(infoSection);
        for (RunnerDetailSection rds : runner.getSections()) {
            Section section = new Section();
            // A detail section whose title is null or only whitespace gets " ", so it also
            // receives a blank header rather than none.
            section.title = StringUtils.isNotBlank(rds.getTitle()) ? rds.getTitle() : " ";
            for (RunnerDetailRow rdr : rds.getRows()) {
                // Detail rows are typed OTHER, so clicks on them are ignored.
                Row row = new Row(Row.Type.OTHER);
                row.title = rdr.getText();
                row.value = rdr.getValue();
                row.caption = rdr.getValueCaption();
                section.rows.add(row);
            }
            sections.add(section);
        }

        // Stored together with the sections so the click handler reads memberships from the same
        // runner the rows were built from.
        mRunner = runner;
        mSections = sections;
    }

    Row getRow(int sectionPosition, int rowPosition) {
        // Indexes come from the activity's position mapping; an index out of range makes the list
        // lookup throw.
        return mSections.get(sectionPosition).rows.get(rowPosition);
    }

    @Override
    protected boolean hasDividers() {
        return false;
    }

    @Override
    protected int getSectionCount() {
        return mSections.size();
    }

    @Override
    protected boolean hasSectionHeader(int sectionPosition) {
        Section s = mSections.get(sectionPosition);
        // setRunner never leaves a title null, so every section it builds gets a header.
        return s.title != null;
    }

    @Override
    protected boolean hasSectionFooter(int sectionPosition) {
        return false;
    }


    @Override
    protected int getRowCount(int sectionPosition) {
        return mSections.get(sectionPosition).rows.size();
    }

    @Override
    protected View getSectionHeaderView(int sectionPosition, View convertView, ViewGroup parent) {

        Section section = mSections.get(sectionPosition);

        // convertView is not reused; a new header view is inflated on every call.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView view = (TextView) inflater.inflate(R.layout.info_item_list_section_header, parent, false);
        view.setText(StringUtils.trimToEmpty(section.title));

        return view;
    }

    @Override
    protected View getSectionFooterView(int sectionPosition, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected View getRowView(int sectionPosition, int rowPosition, View convertView, ViewGroup parent) {

        Row row = mSections.get(sectionPosition).rows.get(rowPosition);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row view is inflated for each call as well, and all four fields are set every
        // time, so no value carries over between rows.
        InfoItemListRowView rowView =
                (InfoItemListRowView) inflater.inflate(R.layout.info_item_list_row_normal, parent, false);
        rowView.setTitle(row.title);
        rowView.setSubtitle(row.subtitle);
        rowView.setValue(row.value);
        rowView.setValueCaption(row.caption);

        return rowView;
    }

    @Override
    protected View getDividerView(View convertView, ViewGroup parent) {
        return null;
    }

}
