/*
 * Answers one search by reusing a running low-level download whose query covers this one, or
 * starting a new one through Searcher, then narrowing that task's full result list to entries
 * matching the query text. onPreExecute picks the low-level task, doInBackground blocks on it and
 * filters, and onPostExecute passes the outcome to the optional delegate. Several high-level tasks
 * can share one low-level task, so a download is not repeated while the user keeps typing.
 */
package net.fenrozo.racedata.search;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class HighLevelSearchTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "HighLevelSearchTask";
	
	private final Query query;
	private final Searcher manager;
	private final SearcherDelegate delegate;
	private LowLevelSearchTask lowLevelTask;
	private List<SearchResult> results;
	
	HighLevelSearchTask(Query query, Searcher manager, SearcherDelegate delegate) {
		this.query = query;
		this.manager = manager;
		this.delegate = delegate;
	}
	
	public List<SearchResult> getResults() {
		return results;
	}
	
	@Override
	protected void onPreExecute() {
		Log.d(TAG, "onPreExecute: " + this);
		if (delegate != null) {
			delegate.beforeLoad();
		}

		// A running task is reused only if its query covers this one by Query.isValidForSubQuery,
		// e.g. a running search for "smi" can serve "smith".
		lowLevelTask = manager.getExistingLowLevelTask(query);
		if (lowLevelTask == null) {
			Log.d(TAG, "starting a new low level task for " + query);
			lowLevelTask = manager.createLowLevelTask(query);
		} else {
			Log.d(TAG, "a low level task already exists for " + query);
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.d(TAG, "doInBackground started: " + this);

		try {
			// Blocks this background thread until the low-level task finishes, so its result list
			// is complete before filtering.
			lowLevelTask.get();
			List<SearchResult> allResults = lowLevelTask.getResults();
			results = filterSearchResults(allResults, query);
			// a failed download leaves no results; onPostExecute reports that as an error
			if (results != null) {
				Log.d(TAG, "there are " + results.size() + " matching results out of a total of " + allResults.size());
			}
		} catch (ExecutionException e) {
			throw new RuntimeException("Something unexpected happened", e);
		} catch (InterruptedException e) {
			throw new RuntimeException("Something unexpected happened", e);
		} finally {
			Log.d(TAG, "doInBackground finished: " + this);
		}
				
		return null;
	}

	/**
	 * Keeps null as null so a failed download stays distinct from an empty match; otherwise keeps
	 * results whose words match query.text.
	 */
	private static List<SearchResult> filterSearchResults(List<SearchResult> allResults, Query query) {
		List<SearchResult> filteredResults;
		if (allResults == null) {
			filteredResults = null;
		} else {
			filteredResults = new ArrayList<SearchResult>();
			for (SearchResult result : allResults) {
				if (result.matchesUserEnteredText(query.text)) {
					filteredResults.add(result);
				}
			}
		}
		return filteredResults;
	}
	
	@Override
	protected void onPostExecute(Void v) {
		Log.d(TAG, "onPostExecute: " + this);
		if (delegate != null) {
			delegate.afterLoad();
		}
		if (delegate != null) {
			if (results != null) {
				delegate.onSuccess(results);
			} else {
				delegate.onError();
			}
		}
	}
	
	@Override
	public String toString() {
		return "[" + TAG + " " + query + "]";
	}
}
