/*
 * Shows a club's result categories as a tappable list. onCreate reads the key and name from the
 * arguments and sends a screen hit. When the race data service connects, populate fetches the club
 * detail by key, reports the view, and builds one section title row followed by one row per result
 * list set. Selecting a set row opens the club result list screen for that set's race and title.
 */
package net.fenrozo.brighton.groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.brighton.BrightonApplication;
import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.groups.ClubDetail;
import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.racedata.groups.GroupResultListSet;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.info.InfoItemListAdapter;
import net.fenrozo.ui.info.InfoItemListRow;
import net.fenrozo.ui.info.InfoItemListSelectionHandler;

import uk.co.zennevan.brightonmarathon.R;
import uk.co.zennevan.brightonmarathon.results.ClubResultListSetActivity;

public class ClubDetailFragment extends MarathonFragment {

	public static final String ARG_CLUB_KEY = "key";
	public static final String ARG_CLUB_NAME = "name";

	/**
	 * Null when the arguments held no key; in that case nothing is fetched and the list stays
	 * empty.
	 */
	private ClubKey mClubKey;
	private String mClubName;
	/**
	 * Assigned in onCreateView; populate(ClubDetail) writes its adapter here, so it relies on the
	 * view already existing when the fetch succeeds.
	 */
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mClubKey = args.getParcelable(ARG_CLUB_KEY);
			mClubName = args.getString(ARG_CLUB_NAME);
		}

		// A second screen hit with the same "Club: " prefix is also sent through the configured
		// reporter once the detail loads.
		if (mClubName != null) {
			BrightonApplication application = (BrightonApplication) getActivity().getApplication();
			Tracker t = application.getTracker();
			t.setScreenName("Club: " + mClubName);
			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = (ListView) inflater.inflate(R.layout.info_item_list, container, false);
		return mListView;
	}

	@Override
	protected void onRacedataConnect() {
		populate();
	}

	private void populate() {
		if (mClubKey != null) {
			getRacedataBinder().groups().fetchClubDetail(mClubKey, new DefaultFetchDelegate<ClubDetail>() {
				@Override
				public void onSuccess(ClubDetail clubDetail) {
					// Analytics
					MarathonBaseConfig config = MarathonBaseConfig.fromApplicationManifest(getActivity());
					config.analyticsReporter.reportClubDetailView(getActivity(), clubDetail);
					// Populate
					populate(clubDetail);
				}
			});
		}
	}

	private void populate(ClubDetail club) {
		// A null detail leaves the list as it was.
		if (club != null) {
			// Create rows.
			List<InfoItemListRow> rows = new ArrayList<>();

			// Section title
			InfoItemListRow sectionTitleRow = new InfoItemListRow();
			// The section title row gets a type but no text.
			sectionTitleRow.type = InfoItemListRow.Type.SECTION_TITLE;
			rows.add(sectionTitleRow);

			// For example, a club with two result list sets yields three rows: the title at
			// position 0 and the sets at positions 1 and 2.
			for (final GroupResultListSet set : club.resultListSets) {
				InfoItemListRow row = new InfoItemListRow();
				row.type = InfoItemListRow.Type.NORMAL;
				row.text = set.title;
				// Each handler captures its own final set, so each row launches with that set's
				// race id and title.
				row.selectionHandler = new InfoItemListSelectionHandler() {
					@Override
					public void onRowSelected() {
						Intent i = new Intent(getActivity(), ClubResultListSetActivity.class);
						// The club key travels with every row, and only the race and title change
						// from row to row.
						i.putExtra("clubKey", mClubKey);
						i.putExtra("race", set.raceId);
						i.putExtra("title", set.title);
						startActivity(i);
					}
				};
				rows.add(row);
			}

			// Populate adapter.
			InfoItemListAdapter adapter = new InfoItemListAdapter();
			adapter.setRows(rows);
			mListView.setAdapter(adapter);

			// Set click listener.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter is taken from the parent view rather than the enclosing local,
					// so the listener uses whatever adapter is current when the tap happens.
					InfoItemListAdapter adapter = (InfoItemListAdapter) parent.getAdapter();
					InfoItemListRow row = adapter.getItem(position);
					if (row.selectionHandler != null) {
						row.selectionHandler.onRowSelected();
					}
				}
			});
		}
	}

}
