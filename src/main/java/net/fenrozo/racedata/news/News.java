/*
 * Keeps an in-memory news feed keyed by NewsKey, merging items from live data with per-runner
 * items for friends. start registers four local broadcast receivers, loads the live news and then
 * each friend's news; stop unregisters the receivers. Each change replaces a whole group of items,
 * either all live items or all items of one runner, and then sends BROADCAST_NEWS_UPDATED.
 * fetchNewsData hands out a sorted, read-only snapshot.
 */
package net.fenrozo.racedata.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.friends.Friends;
import net.fenrozo.racedata.live.Live;
import net.fenrozo.racedata.live.LiveData;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.runners.Runners;

import org.apache.commons.lang3.time.FastDateFormat;

public class News {
	public static final String BROADCAST_NEWS_UPDATED = "BROADCAST_NEWS_UPDATED";

	private static final String TAG = News.class.getSimpleName();
	
	/**
	 * Any live-data update rebuilds all live items.
	 */
	private final BroadcastReceiver liveBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateLiveDataItems();
		}
	};

	/**
	 * Runner updates count only for friends, and only when the modified extra is true; an intent
	 * without that extra counts as modified.
	 */
	private final BroadcastReceiver runnersBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RunnerKey key = intent.getParcelableExtra("key");
			boolean modified = intent.getBooleanExtra("modified", true);

			// only modifications of friends
			if(friends.isFriend(key) && modified) {
				addOrUpdateRunnerItems(key);
			}
		}
	};	

	/**
	 * Fetches the new friend's runner data so that its news gets added.
	 */
	private final BroadcastReceiver friendAddedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RunnerKey key = intent.getParcelableExtra("key");
			addOrUpdateRunnerItems(key);
		}
	};

	/**
	 * Drops every item that belongs to the removed friend, without fetching anything.
	 */
	private final BroadcastReceiver friendRemovedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RunnerKey key = intent.getParcelableExtra("key");
			removeRunnerItems(key);
		}
	};

	
	
	private final Context context;
	private final Live live;
	private final Friends friends;
	private final Runners runners;

	/**
	 * News items by key; each key appears at most once, so adding an item with an existing key
	 * replaces the old one.
	 */
	private final Map<NewsKey, NewsItem> data;
	
	/**
	 * Text with the last live fetch time; null until the first live fetch succeeds.
	 */
	private String updatedMessage;
	
	
	public News(Context context, Live live, Friends friends, Runners runners) {
		data = new HashMap<NewsKey, NewsItem>();
		
		this.context = context;
		this.live = live;
		this.friends = friends;
		this.runners = runners;
	}


	/**
	 * Registers the receivers first, then starts the initial live fetch and a friends fetch whose
	 * runners each load their own news.
	 */
	public void start() {
		LocalBroadcastManager.getInstance(context).registerReceiver(liveBroadcastReceiver, new IntentFilter("BROADCAST_LIVE_DATA_UPDATED"));
		LocalBroadcastManager.getInstance(context).registerReceiver(runnersBroadcastReceiver, new IntentFilter("BROADCAST_RUNNER_UPDATED"));
		LocalBroadcastManager.getInstance(context).registerReceiver(friendAddedReceiver, new IntentFilter("BROADCAST_FRIEND_ADDED"));
		LocalBroadcastManager.getInstance(context).registerReceiver(friendRemovedReceiver, new IntentFilter("BROADCAST_FRIEND_REMOVED"));
		
		// fetching data for first time
		updateLiveDataItems();

		// fetching initial friends list
		friends.fetchFriends(new DefaultFetchDelegate<List<Runner>>() {
			@Override
			public void onSuccess(List<Runner> list) {
				for(Runner r : list) {
					addOrUpdateRunnerItems(r);
				}
			}
		});
	}
	

	/**
	 * Unregisters all four receivers; items already collected stay in the map.
	 */
	public void stop() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(liveBroadcastReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(runnersBroadcastReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(friendAddedReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(friendRemovedReceiver);
	}
	
	
	/**
	 * Builds a snapshot with TOP-style items first and the newest timestamp first within each
	 * group, e.g. timestamps 5 (basic), 9 (top) and 7 (basic) sort as 9, 7, 5. The delegate is
	 * called synchronously with a read-only copy of the list, so later additions or removals in
	 * the map do not change it.
	 */
	public void fetchNewsData(FetchDelegate<NewsData> delegate) {
		List<NewsItem> copy = new ArrayList<NewsItem>(data.values());
		Collections.sort(copy, new Comparator<NewsItem>() {
			@Override
			public int compare(NewsItem item1, NewsItem item2) {
				if(item1.getStyle() == NewsItemStyle.TOP && item2.getStyle() != NewsItemStyle.TOP) {
					return -1;
				} else if(item1.getStyle() != NewsItemStyle.TOP && item2.getStyle() == NewsItemStyle.TOP) {
					return 1;
				} else {
					// The arguments are swapped so that larger timestamps sort first.
					return Long.valueOf(item2.getTimestamp()).compareTo(item1.getTimestamp());
				}
			}
		});

		NewsData c = new NewsData();
		c.setItems(Collections.unmodifiableList(copy));
		c.setUpdatedMessage(updatedMessage);
		
		delegate.onSuccess(c);
	}

	
	/**
	 * Fetches the runner's current data first, then replaces its items through the overload below.
	 */
	private void addOrUpdateRunnerItems(RunnerKey key) {
		runners.fetchRunner(key, new DefaultFetchDelegate<Runner>() {
			@Override
			public void onSuccess(Runner runner) {
				addOrUpdateRunnerItems(runner);
			}
		});
	}

	
	/**
	 * Removes every item whose key matches this runner, then adds the runner's current news, so
	 * items the runner no longer reports disappear.
	 */
	private void addOrUpdateRunnerItems(Runner runner) {
		// removing old news
		Set<NewsKey> oldKeys = new HashSet<NewsKey>();
		for(NewsItem item : data.values()) {
			if(item.getKey().matchesRunner(runner.getKey())) {
				oldKeys.add(item.getKey());
			}
		}
		for(NewsKey key : oldKeys) {
			data.remove(key);
		}
		
		// creating new news list to make it unique
		Set<NewsItem> tmp = new HashSet<NewsItem>(runner.getNews());
		// adding new news
		for(NewsItem item : tmp) {
			data.put(item.getKey(), item);
		}
		
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(News.BROADCAST_NEWS_UPDATED));
	}

	
	/**
	 * The same removal as above but without re-adding; used when a friend is removed.
	 */
	private void removeRunnerItems(RunnerKey runnerKey) {
		// removing old news
		Set<NewsKey> oldKeys = new HashSet<NewsKey>();
		for(NewsItem item : data.values()) {
			if(item.getKey().matchesRunner(runnerKey)) {
				oldKeys.add(item.getKey());
			}
		}
		for(NewsKey key : oldKeys) {
			data.remove(key);
		}

		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(News.BROADCAST_NEWS_UPDATED));
	}

	
	/**
	 * Asynchronously replaces all LIVE-source items with the fetched ones and records the update
	 * time; runner items are left untouched.
	 */
	private void updateLiveDataItems() {
		live.fetchLiveData(new DefaultFetchDelegate<LiveData>() {
			@Override
			public void onSuccess(LiveData liveData) {
				// removing old live news
				Set<NewsKey> oldKeys = new HashSet<NewsKey>();
				for(NewsItem item : data.values()) {
					if(item.getKey().isLive()) {
						oldKeys.add(item.getKey());
					}
				}
				for(NewsKey key : oldKeys) {
					data.remove(key);
				}
				
				// replacing with new
				for(NewsItem item : liveData.getNewsItems()) {
					data.put(item.getKey(), item);
				}
				
				// Formats the fetch timestamp as 24-hour hour and minute in the default time zone,
				// e.g. updated at 14:05.
				updatedMessage = "updated at " + FastDateFormat.getInstance("HH:mm").format(liveData.getFetchedTimestamp());

				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(News.BROADCAST_NEWS_UPDATED));
			}
		});
	}
	
}
