/*
 * Shows a list of news items fetched through the racedata binder and keeps it current. When the
 * binder connects, the activity registers a local receiver for "BROADCAST_NEWS_UPDATED" and runs a
 * visible refresh with spinner. Each later broadcast runs a silent refresh that shows no spinner
 * and keeps the current screen if the fetch fails. On disconnect the receiver is unregistered.
 * Tapping a row opens the runner's detail page, the item's link or its image, in that order of
 * preference.
 */
package uk.co.zennevan.brightonmarathon;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.news.NewsData;
import net.fenrozo.racedata.news.NewsItem;
import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.runner.detail.RunnerDetailActivity;

public class NewsActivity extends MarathonActionBarActivity {

	private static final String TAG = "NewsActivity";

	private NewsListAdapter adapter;
	/**
	 * Created once in onCreate and shared by every non-silent refresh; onDestroy dismisses it so
	 * the dialog is not left attached to a dead window.
	 */
	private ProgressDialog spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.news_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		setTitle("News");

		ListView listView = (ListView) findViewById(R.id.news_list);

		this.adapter = new NewsListAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View v, int position, long id) {

				// Rows are built in onSuccess with the NewsItem as their object, so this cast
				// holds for every row the adapter receives.
				NewsItem n = (NewsItem) adapter.getItem(position).object;

				// Runner key wins over link, and link over image; an item with none of the three
				// does nothing on tap, which matches the adapter hiding its arrow.
				if (n.getRunnerKey() != null) {
					RunnerDetailActivity.launch(NewsActivity.this, n.getRunnerKey());
				} else if (n.getLinkUrl() != null) {
					Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(n.getLinkUrl()));
					startActivity(link);
				} else if (n.getImageUrl() != null) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(n.getImageUrl()));
					startActivity(i);
				}
			}

		});

		this.spinner = new ProgressDialog(this, 0);
		this.spinner.setMessage("Please wait");
		this.spinner.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();

		MarathonBaseConfig conf = MarathonBaseConfig.fromApplicationManifest(this);
		conf.analyticsReporter.reportNewsView(this);
	}

	@Override
	protected void onDestroy() {
		this.spinner.dismiss();
		super.onDestroy();
	}

	/**
	 * silent is true only for broadcast-driven refreshes: no spinner is shown or hidden, and an
	 * error keeps the current list rather than swapping in the error layout.
	 */
	private void refresh(final boolean silent) {
		RacedataBinder binder = getRacedataBinder();
		// Without a binder nothing is fetched and the list and title stay as they were.
		if (binder != null) {
			FetchDelegate<NewsData> delegate = new DefaultFetchDelegate<NewsData>() {
				@Override
				public void beforeLoad() {
					if (!silent) {
						spinner.show();
					}
				}

				@Override
				public void afterLoad() {
					if (!silent) {
						spinner.hide();
					}

				}

				@Override
				public void onSuccess(NewsData data) {
					Log.d(TAG, "Got data: " + data);

					// Null data or a null item list gives an empty row list, which clears any rows
					// shown before.
					List<NewsListAdapter.Row> rows = new ArrayList<NewsListAdapter.Row>();
					if (data != null && data.getItems() != null) {
						for (NewsItem i : data.getItems()) {
							NewsListAdapter.Row row = new NewsListAdapter.Row(i, i.getText(), i.getDate(), i.getTime());
							rows.add(row);
						}
					}

					// Refresh adapter
					adapter.setRows(rows);
					// setRows only replaces the adapter's contents, so the ListView redraws only
					// after this call.
					adapter.notifyDataSetChanged();

					// An updated message of "5 mins ago" gives the title "News (5 mins ago)";
					// without one the title is plain "News".
					String title = "News";
					if (data != null && data.getUpdatedMessage() != null) {
						title += " (" + data.getUpdatedMessage() + ")";
					}
					setTitle(title);
				}

				@Override
				public void onError(Throwable t) {
					if (!silent) {
						// This replaces the whole content view, so the list and toolbar from
						// news_activity are no longer on screen.
						RelativeLayout error = (RelativeLayout) getLayoutInflater().inflate(R.layout.error, null);
						setContentView(error);
					}
				}
			};
			binder.news().fetchNewsData(delegate);
		}
	}

	@Override
	protected void onRacedataConnect() {
		super.onRacedataConnect();
		Log.v(TAG, "onRacedataConnect");

		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		// Registration happens on connect and removal on disconnect, so broadcasts only trigger
		// refreshes while a binder is available.
		broadcastManager.registerReceiver(onNewsUpdated, new IntentFilter("BROADCAST_NEWS_UPDATED"));

		refresh(false);
	}

	@Override
	protected void onRacedataDisconnect() {
		super.onRacedataDisconnect();
		Log.v(TAG, "onRacedataDisconnect");

		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.unregisterReceiver(onNewsUpdated);
	}

	/**
	 * A single instance is created with the activity, so the same receiver object is passed to
	 * both registerReceiver and unregisterReceiver.
	 */
	private final BroadcastReceiver onNewsUpdated = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "received broadcast from News: " + intent);
			refresh(true);
		}
	};
}
