/*
 * Shows an A–Z list of either charities or clubs, chosen by the intent's groupType extra, with a
 * letter index down the side. When the racedata service connects, it registers for group-update
 * broadcasts and fetches CMS base data. A successful fetch builds letter header rows and item
 * rows, records each letter's row range in alphabet and its header position in sections, and then
 * redraws the side index. Touches and scrolls on the index map a y position to a letter and move
 * the list to that letter's header. Tapping an item opens the charity or club detail screen.
 */
package uk.co.zennevan.tracker.runners;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrozo.brighton.groups.ClubDetailActivity;
import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.base.CmsBaseData;
import net.fenrozo.racedata.groups.CharityKey;
import net.fenrozo.racedata.groups.CharitySummary;
import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.racedata.groups.ClubSummary;
import net.fenrozo.racedata.groups.GroupSummary;
import net.fenrozo.ui.MarathonActionBarActivity;

import uk.co.zennevan.brightonmarathon.R;
import uk.co.zennevan.brightonmarathon.results.CharityActivity;
import uk.co.zennevan.tracker.MarathonListAdapter;

public class GroupListActivity extends MarathonActionBarActivity {
    private static final String TAG = "GroupListActivity";

    /**
     * Intent extra key whose value must be GROUP_TYPE_CHARITY or GROUP_TYPE_CLUB; onCreate calls
     * equals on it directly, so the extra must be present.
     */
    public static final String GROUP_TYPE = "groupType";
    public static final String GROUP_TYPE_CHARITY = "charity";
    public static final String GROUP_TYPE_CLUB = "club";

    private ProgressDialog spinner;
    private String groupType;
    private MarathonListAdapter adapter;
    /**
     * Each entry is {upper-case letter, first row index, last row index}, in list order; it is
     * rebuilt on every successful fetch.
     */
    private ArrayList<Object[]> alphabet = new ArrayList<Object[]>();
    /**
     * Maps an upper-case letter to the row position of its header; it is never cleared, so a new
     * fetch only overwrites letters that reappear.
     */
    private HashMap<String, Integer> sections = new HashMap<String, Integer>();
    /**
     * Count of alphabet entries, set by updateList and used as the divisor in displayListItem.
     */
    private int indexListSize;
    private int sideIndexHeight;
    /**
     * Static, so the last index touch position is shared by every instance; the touch listener
     * sets it and onScroll shifts it.
     */
    private static float sideIndexX;
    private static float sideIndexY;
    private GestureDetector mGestureDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_az);

        Toolbar toolbar = (Toolbar) findViewById(R.id.group_list_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        Intent intent = getIntent();
        groupType = intent.getStringExtra(GROUP_TYPE);

        // The title is set only for the two known group types.
        if(groupType.equals(GROUP_TYPE_CHARITY)) {
            setTitle("Charities");
        } else if(groupType.equals(GROUP_TYPE_CLUB)) {
            setTitle("Clubs");
        }

        ListView listView = (ListView)findViewById(R.id.group_list_list);
        adapter = new MarathonListAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
                // Header rows are built with a null object, and null fails both instanceof checks,
                // so tapping a letter header does nothing.
                GroupSummary g = (GroupSummary)adapter.getItem(position).object;
                if (g instanceof CharitySummary) {
                    CharityKey charityKey = ((CharitySummary) g).key;
                    CharityActivity.launch(GroupListActivity.this, charityKey, g.name);
                } else if (g instanceof ClubSummary) {
                    ClubKey clubKey = ((ClubSummary) g).key;
                    ClubDetailActivity.launchActivity(GroupListActivity.this, clubKey, g.name);
                }
            }
        });

        // Shown only around non-silent loads.
        spinner = new ProgressDialog(this, 0);
        spinner.setMessage("Please wait");
        spinner.setCanceledOnTouchOutside(false);

        mGestureDetector = new GestureDetector(this, new SideIndexGestureListener());
    }


    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        spinner.dismiss();
        super.onDestroy();
    }


    @Override
    protected void onRacedataConnect() {
        super.onRacedataConnect();

        Log.v(TAG, "onRacedataConnect");
        // Registered only while the service is connected, matching the unregister in
        // onRacedataDisconnect; the first load is non-silent.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                baseDataBroadcastReceiver, new IntentFilter("BROADCAST_GROUPS_UPDATED")
        );
        refresh(false);
    }


    @Override
    protected void onRacedataDisconnect() {
        super.onRacedataDisconnect();

        Log.v(TAG, "onRacedataDisconnect");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(baseDataBroadcastReceiver);
    }


    private final BroadcastReceiver baseDataBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "received broadcast from Base: " + intent);
            // Broadcast refreshes are silent: no spinner, and a failure leaves the current list in
            // place instead of showing the error layout.
            refresh(true);
        }
    };


    /**
     * Does nothing when no binder is available, which means the data is not loaded until the
     * service connects.
     */
    private void refresh(final boolean silent) {
        RacedataBinder binder = getRacedataBinder();
        if (binder != null) {
            FetchDelegate<CmsBaseData> delegate = new DefaultFetchDelegate<CmsBaseData>() {
                public void beforeLoad() {
                    if (!silent) {
                        spinner.show();
                    }
                }

                public void afterLoad() {
                    if (!silent) {
                        spinner.hide();
                    }
                }

                public void onSuccess(CmsBaseData data) {
                    List<MarathonListAdapter.Row> rows = new ArrayList<MarathonListAdapter.Row>();

                    // Null data gives an empty row list, which clears the adapter but leaves the
                    // side index as it was.
                    if(data != null) {
                        String previousLetter = null;
                        int tmpIndexStart = 0;
                        int tmpIndexEnd = rows.size() - 1;
                        // Grouping relies on items with the same letter being consecutive; a
                        // letter that reappears later gets a second header and alphabet entry. For
                        // letters A, A, B: rows are header A at 0, items at 1 and 2, header B at 3
                        // and an item at 4, giving {A,0,2} and {B,3,4}, with sections A→0 and B→3.
                        alphabet = new ArrayList<Object[]>();
                        List<? extends GroupSummary> groupList = null;
                        if(groupType.equals(GROUP_TYPE_CHARITY)) {
                            groupList = data.charities;
                        } else if(groupType.equals(GROUP_TYPE_CLUB)) {
                            groupList = data.clubs;
                        }
                        for (GroupSummary g : groupList) {
                            // A change of letter closes the previous letter's range at the last
                            // row added, and the next range starts just after it.
                            if(previousLetter != null && !g.letter.equals(previousLetter)) {
                                tmpIndexEnd = rows.size() - 1;
                                Object[] tmpIndexItem = new Object[3];
                                tmpIndexItem[0] = previousLetter.toUpperCase(Locale.UK);
                                tmpIndexItem[1] = tmpIndexStart;
                                tmpIndexItem[2] = tmpIndexEnd;
                                alphabet.add(tmpIndexItem);
                                tmpIndexStart = tmpIndexEnd + 1;
                            }
                            if(!g.letter.equals(previousLetter)) {
                                MarathonListAdapter.Row row = new MarathonListAdapter.Row(null, g.letter.toUpperCase(Locale.UK));
                                rows.add(row);
                                // At this point tmpIndexStart equals the index the header was just
                                // added at, so sections points at the header row.
                                sections.put(g.letter.toUpperCase(Locale.UK), tmpIndexStart);
                            }
                            MarathonListAdapter.Row row = new MarathonListAdapter.Row(g, g.name);
                            rows.add(row);
                            previousLetter = g.letter;
                        }

                        /** Add final item to the alphabet indexer**/
                        if(previousLetter != null) {
                            tmpIndexEnd = rows.size() - 1;
                            Object[] tmpIndexItem = new Object[3];
                            tmpIndexItem[0] = previousLetter.toUpperCase(Locale.UK);
                            tmpIndexItem[1] = tmpIndexStart;
                            tmpIndexItem[2] = tmpIndexEnd;
                            alphabet.add(tmpIndexItem);
                        }

                        // The index is redrawn from alphabet before the adapter gets its rows,
                        // since it does not read the adapter.
                        updateList();
                    }

                    adapter.setRows(rows);
                    adapter.notifyDataSetChanged();
                }

                public void onError(Throwable exception) {
                    if(!silent) {
                        RelativeLayout errorView = (RelativeLayout) getLayoutInflater().inflate(R.layout.error, null);
                        setContentView(errorView);
                    }
                }
            };
            binder.base().fetchCmsBaseData(delegate);
        }
    }


    public void updateList() {

        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.group_list_side_index);
        // Gone once the error layout has replaced the content.
        if (sideIndex == null) {
            return;
        }
        sideIndex.removeAllViews();

        indexListSize = alphabet.size();
        if(indexListSize < 1) {
            return;
        }

        // About 20 pixels are allowed per letter, with integer division. With a height of 300 the
        // limit is 15; 26 letters halve to 13, delta is 26/13 = 2, and every second letter is
        // drawn (positions 1, 3, …, 25). Before layout the height is 0, so the count halves down
        // to 0 and delta falls back to 1, drawing every letter.
        int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
        int tmpIndexListSize = indexListSize;
        while(tmpIndexListSize > indexMaxSize) {
            tmpIndexListSize = tmpIndexListSize / 2;
        }
        double delta;
        if(tmpIndexListSize > 0) {
            // Both operands are ints, so the quotient is truncated before it is widened to double.
            delta = indexListSize / tmpIndexListSize;
        } else {
            delta = 1;
        }

        // i counts from 1, and the cast applies to i before the subtraction.
        for(double i = 1; i <= indexListSize; i = i + delta) {
            Object[] tmpIndexItem = alphabet.get((int) i-1);
            String tmpLetter = tmpIndexItem[0].toString();

            TextView tmpTV = new TextView(this);
            tmpTV.setText(tmpLetter);
            tmpTV.setGravity(Gravity.CENTER);
            tmpTV.setTextSize(15);
            // An equal weight makes the drawn letters share the index's length evenly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
            );
            tmpTV.setLayoutParams(params);
            sideIndex.addView(tmpTV);
        }

        sideIndexHeight = sideIndex.getHeight();
        sideIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GroupListActivity.sideIndexX = event.getX();
                GroupListActivity.sideIndexY = event.getY();
                displayListItem();
                // Returning false leaves the event unconsumed after the jump.
                return false;
            }
        });
    }


    public void displayListItem() {
        LinearLayout sideIndex = (LinearLayout) findViewById(R.id.group_list_side_index);
        sideIndexHeight = sideIndex.getHeight();
        // The height is divided by all alphabet entries, not just the drawn ones. With a height of
        // 520 and 26 entries each takes 20 px, so y = 105 gives entry 5. With no entries the
        // divisor makes the step infinite, the position becomes 0, and the size check below skips
        // the jump.
        double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);
        if(itemPosition < alphabet.size()) {
            Object[] indexItem = alphabet.get(itemPosition);
            // The letter key is the same upper-case string used when sections was filled, so the
            // lookup finds that letter's header row.
            int subitemPosition = sections.get(indexItem[0]);
            ListView listView = (ListView) findViewById(R.id.group_list_list);
            listView.setSelection(subitemPosition);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent me)
    {
        // Touches that no child view consumes reach the activity and drive the gesture detector.
        return mGestureDetector.onTouchEvent(me);
    }

    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are the previous position minus the current one, so subtracting
            // them moves the stored point along with the finger.
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            // Jumps only while the shifted point stays at non-negative coordinates.
            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
