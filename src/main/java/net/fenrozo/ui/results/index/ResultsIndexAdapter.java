/*
 * Groups a race's paged result list sets into titled sections for the SectionedAdapter base class.
 * setMetadata rebuilds the sections from RaceMetadata. The base class then asks for section
 * counts, row counts, headers and row views. getRow turns a section and row pair back into a Row,
 * which keeps the set's original index. Until setMetadata is called there are zero sections, so
 * the list shows nothing.
 */
package net.fenrozo.ui.results.index;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.pagedresults.PagedResultListSet;
import net.fenrozo.racedata.pagedresults.RaceMetadata;
import net.fenrozo.racedata.results.Gender;
import net.fenrozo.racedata.results.ResultListType;
import net.fenrozo.ui.R;
import net.fenrozo.ui.util.SectionedAdapter;

import org.apache.commons.lang3.NotImplementedException;

public class ResultsIndexAdapter extends SectionedAdapter
{
    /**
     * Each pair holds a section header title and that section's rows. It starts empty so that
     * counts are zero before any metadata arrives.
     */
    private List<Pair<String, List<Row>>> lists = Collections.emptyList();

    private final Context context;

    public ResultsIndexAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example: the sets [overall, male category M40, female category W40, relay] give Full Results
     * = overall(0), relay(3); Men = M40(1); Women = W40(2). The numbers in brackets are the
     * original indices kept in each Row.
     */
    public void setMetadata(RaceMetadata raceMetadata) {
        // One main list and two optional category lists.

        List<Row> topSection = new ArrayList<Row>();
        List<Row> maleSection = new ArrayList<Row>();
        List<Row> femaleSection = new ArrayList<Row>();

        for(int x = 0; x < raceMetadata.pagedResultListSets.size(); x++) {
            PagedResultListSet set = raceMetadata.pagedResultListSets.get(x);

            // Only CATEGORY sets whose gender is MALE or FEMALE leave the top section. Every other
            // set, including a category with any other gender, goes into Full Results.
            if (set.type == ResultListType.CATEGORY && set.gender == Gender.MALE) {
                maleSection.add(new Row(set, x));
            } else if (set.type == ResultListType.CATEGORY && set.gender == Gender.FEMALE) {
                femaleSection.add(new Row(set, x));
            } else {
                topSection.add(new Row(set, x));
            }
        }
        // The whole section list is replaced, so a second call drops the earlier sections. The
        // caller must call notifyDataSetChanged afterwards.
        lists = new ArrayList<Pair<String, List<Row>>>();
        lists.add(new Pair("Full Results", topSection));
        // Both category sections are added when either one has rows, so one of them can be an
        // empty section that shows only its header. Full Results is always the first section, even
        // when it is empty.
        if (!(maleSection.isEmpty() && femaleSection.isEmpty())) {
            lists.add(new Pair("Age Categories - Men", maleSection));
            lists.add(new Pair("Age Categories - Women", femaleSection));
        }
    }

    /**
     * There is no bounds check, so a section or row outside the current lists throws
     * IndexOutOfBoundsException.
     */
    public Row getRow(int section, int row) {
        return lists.get(section).second.get(row);
    }

    @Override
    protected boolean hasDividers() {
        return false;
    }

    @Override
    protected int getSectionCount() {
        return lists.size();
    }

    @Override
    protected boolean hasSectionHeader(int sectionPosition) {
        return true;
    }

    @Override
    protected boolean hasSectionFooter(int sectionPosition) {
        return false;
    }

    @Override
    protected int getRowCount(int sectionPosition) {
        return lists.get(sectionPosition).second.size();
    }

    @Override
    protected View getSectionHeaderView(int sectionPosition, View convertView, ViewGroup parent) {
        String title = lists.get(sectionPosition).first;
        // A new header view is inflated on every call, and convertView is not reused.
        TextView tv = (TextView)LayoutInflater.from(this.context).inflate(R.layout.more_separator_row, parent, false);
        tv.setText(title);
        return tv;
    }

    @Override
    protected View getSectionFooterView(int sectionPosition, View convertView, ViewGroup parent) {
        throw new NotImplementedException("section footer view not available");
    }

    @Override
    protected View getRowView(int sectionPosition, int rowPosition, View convertView, ViewGroup parent) {
        PagedResultListSet set = getRow(sectionPosition, rowPosition).getSet();
        TextView v = (TextView)LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
        v.setText(set.title);
        return v;
    }

    @Override
    protected View getDividerView(View convertView, ViewGroup parent) {
        throw new NotImplementedException("divider view not available");
    }

    /**
     * Pairs a set with its position in RaceMetadata.pagedResultListSets. The position stays the
     * same after grouping into sections, so it can be passed on to the paged result screen.
     */
    public static final class Row extends Pair<PagedResultListSet,Integer> {
        public Row(PagedResultListSet set, int index) {
            super(set, index);
        }
        public PagedResultListSet getSet() { return this.first; }
        public int getIndex() { return this.second; }
    }
}
