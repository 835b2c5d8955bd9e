/*
 * Maps CMS content links to this app's screens. launchCustomActivity reads the link's "type"
 * property and starts the matching screen: a results index, the charity or club group list, a race
 * leaderboard, or an external viewer for a document address. The other overrides name the fragment
 * classes used for info items and pages, and open the runner detail screen for a given key.
 */
package net.fenrozo.brighton.cms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import net.fenrozo.brighton.results.BrightonResultsIndexActivity;
import net.fenrozo.racedata.JSONHelper;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.cms.ContentHelper;
import net.fenrozo.ui.info.InfoItemFragment;
import net.fenrozo.ui.pages.PageFragment;
import net.fenrozo.ui.results.index.ResultsIndexActivity;

import org.json.JSONObject;

import uk.co.zennevan.brightonmarathon.results.LeaderboardActivity;
import uk.co.zennevan.tracker.runners.GroupListActivity;
import uk.co.zennevan.tracker.runners.LegacyRunnerDetailsActivity;

public class BrightonContentHelper extends ContentHelper {

	@Override
	public Class<? extends InfoItemFragment> infoItemFragmentClass() {
		return InfoItemFragment.class;
	}

	@Override
	public Class<? extends PageFragment> pageFragmentClass() {
		return PageFragment.class;
	}

	@Override
	public void launchCustomActivity(Context context, JSONObject contentLinkProperties) {
		Log.d("***", "Launch: "+contentLinkProperties.toString());
		// The comparisons put the constant first, so a null type matches no branch, and any
		// unrecognised type launches nothing.
		String type = JSONHelper.getString(contentLinkProperties, "type");
		if ("results".equals(type)) {
			
			// Results
			Class<? extends ResultsIndexActivity> c = BrightonResultsIndexActivity.class;
			// The event and race ids and the title go to the shared launch helper together with
			// the Brighton subclass, so the index opens in this app's variant.
			int eventId = JSONHelper.getInteger(contentLinkProperties, "event");
			int raceId = JSONHelper.getInteger(contentLinkProperties, "race");
			String title = JSONHelper.getString(contentLinkProperties, "title");
			ResultsIndexActivity.launch(context, c, eventId, raceId, title);
		} else if ("charities".equals(type)) {
		    // Charities
		    Intent intent = new Intent(context, GroupListActivity.class);
		    // Charities and clubs open the same list activity and are told apart only by the value
		    // of the "groupType" extra.
		    intent.putExtra("groupType", "charity");
		    context.startActivity(intent);			
		} else if ("clubs".equals(type)) {
		    // Clubs
		    Intent intent = new Intent(context, GroupListActivity.class);
		    intent.putExtra("groupType", "club");
		    context.startActivity(intent);		
		} else if ("leaderboard".equals(type)) {
			// Leaderboard
			int raceId = JSONHelper.getInteger(contentLinkProperties, "race");
			String title = JSONHelper.getString(contentLinkProperties, "title");
			LeaderboardActivity.launch(context, raceId, title);
		} else if ("document".equals(type)) {
			// Document
			String png = JSONHelper.getString(contentLinkProperties, "png");
			// Without a "png" value nothing is launched. Otherwise the value is parsed as a URI
			// and handed to whichever app can view it.
			if (png != null) {
				context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(png)));
			}
		}
	}

	@Override
	public void launchRunnerDetailActivity(Context context, RunnerKey runnerKey) {
		// The key is placed directly into the intent as an extra, so RunnerKey must be a type an
		// Intent can carry.
		Intent intent = new Intent(context, LegacyRunnerDetailsActivity.class);
		intent.putExtra("key", runnerKey);
		context.startActivity(intent);
	}

}
