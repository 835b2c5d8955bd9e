package net.fenrozo.racedata.search;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.UrlFactory;

/**
 * Coordinates searches. The task set is touched only from AsyncTask main-thread callbacks, so it
 * needs no locking.
 */
public final class Searcher {
	private static final String TAG = "Searcher";
	
	private Handler mainThreadHandler;
	private SearcherCache cache;
	private UrlFactory urlFactory;
	private HashSet<LowLevelSearchTask> lowLevelTasks;
	private Executor lowLevelTaskExecutor, highLevelTaskExecutor;

	public Searcher(RacedataConfig racedataConfig) {
		mainThreadHandler = new Handler(Looper.getMainLooper());
		cache = new SearcherCache();
		lowLevelTasks = new HashSet<LowLevelSearchTask>();
		urlFactory = new UrlFactory(racedataConfig.appId);
		// From API 11 on, AsyncTask runs serially by default; separate pools keep a high-level
		// task that blocks on a download from starving the download itself.
		if (Build.VERSION.SDK_INT >= 11) {
			lowLevelTaskExecutor = Executors.newCachedThreadPool();
			highLevelTaskExecutor = Executors.newCachedThreadPool();
		}
	}
	
	/**
	 * This method returns a list of SearchResult objects based on the given Query.
	 * It blocks until the results are ready.  If you do not want to do this, then fetchSearchResults
	 * is probably a better option.
	 * 
	 * @param query the specification of what the results must/must not match
	 * @return a list of SearchResult Java objects
	 */
	public List<SearchResult> getSearchResults(final Query query) {
		try {
			final HighLevelSearchTask task = new HighLevelSearchTask(query, this, null);
			// The task is posted to the main thread because AsyncTask.execute must be called
			// there.
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					executeHighLevelTask(task);
				}
			});
			
			Log.d(TAG, "waiting for high level task");
			// Must not be called on the main thread: the task's onPreExecute runs there, so
			// waiting for it would deadlock.
			task.get();
			Log.d(TAG, "high level task has finished");

			// Null when the download failed.
			return task.getResults();
		} catch (ExecutionException e) {
			throw new RuntimeException("Something unexpected happened", e);
		} catch (InterruptedException e) {
			throw new RuntimeException("Something unexpected happened", e);
		}
	}
	
	/**
	 * This method requests that the data required to satisfy a given Query is downloaded.
	 * It does not block.
	 * @param query the specification of what the results must/must not match
	 * @param delegate receives the load callbacks and the results
	 */
	public void fetchSearchResults(Query query, SearcherDelegate delegate) {
		HighLevelSearchTask task = new HighLevelSearchTask(query, this, delegate);
		executeHighLevelTask(task);
	}
	
	LowLevelSearchTask getExistingLowLevelTask(Query query) {
		LowLevelSearchTask retval = null;
		for (LowLevelSearchTask task : lowLevelTasks) {
			if (task.isSuitableForQuery(query)) {
				retval = task;
				break;
			}
		}
		return retval;
	}
	
	LowLevelSearchTask createLowLevelTask(Query query) {
		LowLevelSearchTask task = new LowLevelSearchTask(query, this, cache);
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(lowLevelTaskExecutor);
		} else {
			task.execute();
		}
		return task;
	}
	
	void executeHighLevelTask(HighLevelSearchTask task) {
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(highLevelTaskExecutor);
		} else {
			task.execute();
		}
	}

	void addRunningLowLevelTask(LowLevelSearchTask task) {
		lowLevelTasks.add(task);
	}

	void removeRunningLowLevelTask(LowLevelSearchTask task) {
		lowLevelTasks.remove(task);
	}
	
	URL urlForQuery(Query query) {
		return urlFactory.urlForSearch(query);
	}
}
