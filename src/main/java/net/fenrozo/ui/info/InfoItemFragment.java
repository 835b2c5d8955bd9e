/*
 * Shows an InfoItem as a flat, clickable list. onCreate reads the item and key from the arguments.
 * onCreateView inflates the ListView and calls populate, which turns the optional image, section
 * headers and rows into InfoItemListRow objects for an InfoItemListAdapter. A click listener runs
 * whichever selection handler each row carries. populate writes to mListView, so it depends on
 * onCreateView having inflated the list first.
 */
package net.fenrozo.ui.info;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.info.InfoItem;
import net.fenrozo.racedata.info.InfoRow;
import net.fenrozo.racedata.info.InfoRowStyle;
import net.fenrozo.racedata.info.InfoSection;
import net.fenrozo.ui.R;
import net.fenrozo.ui.cms.ContentItemActivity;
import net.fenrozo.ui.cms.ContentItemFragment;

import org.apache.commons.lang3.StringUtils;

public class InfoItemFragment extends ContentItemFragment {

    private static final String TAG = "InfoItemFragment";

    public static final String ARG_INFO_ITEM = "info";
    public static final String ARG_KEY = "key";

    /**
     * Stays null when no arguments were given, in which case populate does nothing and the list is
     * empty.
     */
    protected InfoItem mInfoItem;
    protected String mInfoItemKey;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mInfoItem = args.getParcelable(ARG_INFO_ITEM);
            mInfoItemKey = args.getString(ARG_KEY);
        } else {
            Log.w(TAG, "No arguments passed to this fragment, so it will be empty");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (ListView) inflater.inflate(R.layout.info_item_list, container, false);

        // Called on every view creation, so the rows and adapter are rebuilt from the item each
        // time.
        populate(mInfoItem);

        return mListView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // report content item view to analytics, if it has a key
        if (mInfoItemKey != null) {
            // Runs on every start, so returning to a stopped screen reports the view again.
            config.analyticsReporter.reportContentItemView(getActivity(), mInfoItemKey);
        }
    }

    protected void populate(InfoItem infoItem) {
        if (infoItem != null) {
            Activity activity = getActivity();

            // The title is changed only when the host is a ContentItemActivity, so other hosts
            // keep their own title.
            if (activity instanceof ContentItemActivity) {
                if (infoItem.title != null) {
                    activity.setTitle(infoItem.title);
                }
            }

            List<InfoItemListRow> rows = new ArrayList<InfoItemListRow>();

            // A null or empty URL counts as no image, and then no image row is added.
            boolean hasImage = StringUtils.isNotEmpty(infoItem.imageUrl);
            if (hasImage) {
                InfoItemListRow imageRow = new InfoItemListRow();
                imageRow.type = InfoItemListRow.Type.IMAGE;
                imageRow.imageUrl = infoItem.imageUrl;
                rows.add(imageRow);
            }

            for (final InfoSection infoSection : infoItem.sections) {

                // Compares by reference with the first list element, so only that exact object
                // counts as the first section.
                boolean isFirstSection = infoSection == infoItem.sections.get(0);
                // For example, with an image and a first section titled "  ", no header row is
                // made and the image leads straight into the rows, while a later section with a
                // blank title still gets a header row.
                boolean hideSectionHeader = (isFirstSection && hasImage && StringUtils.isBlank(infoSection.title));

                if (!hideSectionHeader) {
                    InfoItemListRow sectionTitleRow = new InfoItemListRow();
                    sectionTitleRow.type = InfoItemListRow.Type.SECTION_TITLE;
                    sectionTitleRow.text = infoSection.title;
                    rows.add(sectionTitleRow);
                }

                for (final InfoRow infoRow : infoSection.rows) {

                    InfoItemListRow row = new InfoItemListRow();

                    // CAPTION and VALUE rows both become NORMAL and carry their extra text in
                    // subtitle or value, which the adapter shows as a second line. A style
                    // matching none of these branches keeps the default NORMAL type with null
                    // text.
                    if (infoRow.style == InfoRowStyle.NORMAL) {
                        row.type = InfoItemListRow.Type.NORMAL;
                        row.text = infoRow.text;
                    } else if (infoRow.style == InfoRowStyle.CAPTION) {
                        row.type = InfoItemListRow.Type.NORMAL;
                        row.text = infoRow.text;
                        row.subtitle = infoRow.caption;
                    } else if (infoRow.style == InfoRowStyle.LONG_TEXT) {
                        row.type = InfoItemListRow.Type.DESCRIPTION;
                        row.text = infoRow.text;
                    } else if (infoRow.style == InfoRowStyle.VALUE) {
                        row.type = InfoItemListRow.Type.NORMAL;
                        row.text = infoRow.text;
                        row.value = infoRow.value;
                    }

                    // Only one handler is set, with url taking priority over child and child over
                    // link. A row with none of them gets no handler and ignores clicks.
                    if (infoRow.url != null) {
                        row.selectionHandler = new InfoItemListSelectionHandler() {
                            @Override
                            public void onRowSelected() {
                                // infoRow is captured as final, so the URL is parsed only when the
                                // row is tapped.
                                showUrl(Uri.parse(infoRow.url));
                            }
                        };
                    } else if (infoRow.child != null) {
                        row.selectionHandler = new InfoItemListSelectionHandler() {
                            @Override
                            public void onRowSelected() {
                                showChildContentItem(infoRow.child, null);
                            }
                        };
                    } else if (infoRow.link != null) {
                        row.selectionHandler = new InfoItemListSelectionHandler() {
                            @Override
                            public void onRowSelected() {
                                showContentLink(infoRow.link);
                            }
                        };
                    }

                    rows.add(row);
                }
            }

            final InfoItemListAdapter adapter = new InfoItemListAdapter();
            adapter.setRows(rows);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the adapter back from the parent view, and this is the same adapter
                    // set above.
                    InfoItemListAdapter adapter = (InfoItemListAdapter) parent.getAdapter();
                    InfoItemListRow row = adapter.getItem(position);
                    // Rows without a handler, such as headers and the image, do nothing when
                    // clicked.
                    if (row.selectionHandler != null) {
                        row.selectionHandler.onRowSelected();
                    }
                }
            });
        }
    }
}
