/*
 * Hosts a club's detail screen. launchActivity packs the club key and name into the intent.
 * onCreate titles the screen from the name. On first creation only, it builds a ClubDetailFragment
 * with the same two values as arguments and adds it to the content container.
 */
package net.fenrozo.brighton.groups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.ui.cms.ContentItemActivity;

import uk.co.zennevan.brightonmarathon.R;

public class ClubDetailActivity extends ContentItemActivity {

	/**
	 * These intent extra keys have the same values as the fragment's argument keys, but the two
	 * sets are separate constants.
	 */
	public static final String ARG_CLUB_KEY = "key";
	public static final String ARG_CLUB_NAME = "name";
	
	public static void launchActivity(Context context, ClubKey key, String name) {
		Intent i = new Intent(context, ClubDetailActivity.class);
		i.putExtra(ARG_CLUB_KEY, key);
		i.putExtra(ARG_CLUB_NAME, name);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is not restored with the state, so it is set on every creation.
		String name = getIntent().getStringExtra(ARG_CLUB_NAME);
		setTitle(name);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a second copy.
		if (savedInstanceState == null) {
			ClubKey key = getIntent().getParcelableExtra(ARG_CLUB_KEY);
			// If the intent holds no key, no fragment is added and the screen shows only its
			// title.
			if (key != null) {
				ClubDetailFragment fragment = createClubDetailFragment(key, name);
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.content_item_container, fragment)
					.commit();
			}
		}
	}

	private static ClubDetailFragment createClubDetailFragment(ClubKey key, String name) {
		Bundle args = new Bundle();
		args.putParcelable(ClubDetailFragment.ARG_CLUB_KEY, key);
		args.putString(ClubDetailFragment.ARG_CLUB_NAME, name);
		ClubDetailFragment fragment = new ClubDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
}
