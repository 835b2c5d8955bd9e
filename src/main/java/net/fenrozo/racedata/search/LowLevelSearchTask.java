/*
 * Fetches the unfiltered result list for one query, either by copying the single entry held in
 * SearcherCache or by an HTTP GET whose JSON array body is parsed into SearchResult objects. While
 * running, the task is registered with Searcher so that high-level tasks with narrower queries can
 * wait on it instead of starting their own download. onPreExecute registers the task and reads the
 * cache, doInBackground copies or downloads, and onPostExecute unregisters it and stores fresh
 * downloads in the cache. A null result list means the download or parse failed.
 */
package net.fenrozo.racedata.search;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.runners.RunnerKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LowLevelSearchTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "LowLevelSearchTask";
	
	private final Query query;
	private Searcher manager;
	private SearcherCache cache;
	private List<SearchResult> results;
	private List<SearchResult> cachedResults;
	
	LowLevelSearchTask(Query query, Searcher manager, SearcherCache cache) {
		this.query = query;
		this.manager = manager;
		this.cache = cache;
	}

	/**
	 * True when this task's query covers the given one, that is same options and a text that the
	 * given text extends.
	 */
	public boolean isSuitableForQuery(Query query) {
		return this.query.isValidForSubQuery(query);
	}
	
	public List<SearchResult> getResults() {
		return results;
	}
	
	@Override
	protected void onPreExecute() {
		Log.d(TAG, "onPreExecute: " + this);
		// AsyncTask runs onPreExecute inside the execute call, so the task is already registered
		// when createLowLevelTask returns.
		manager.addRunningLowLevelTask(this);

		cachedResults = cache.getCachedResults(query);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.d(TAG, "doInBackground: " + this);
		if (cachedResults != null) {
			Log.d(TAG, "there are cached results, using those");
			// Copies the cached list so the list held by the cache is not handed out directly.
			results = new ArrayList<SearchResult>();
			results.addAll(cachedResults);
		} else {
			Log.d(TAG, "there are no cached results, performing HTTP request");
			results = download(manager.urlForQuery(query));
		}
		return null;
	}
	
	/**
	 * Returns the parsed list for a 200 response and an empty list for 404; any other status, an
	 * IOException or malformed JSON leaves the result null.
	 */
	private static List<SearchResult> download(URL url) {
		List<SearchResult> results = null;
		try {
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(RacedataConfig.HTTP_CONNECT_TIMEOUT);
			conn.setReadTimeout(RacedataConfig.HTTP_READ_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream responseStream = null;
				try {
					responseStream = conn.getInputStream();
					results = parse(responseStream);
					Log.d(TAG, results.size() + " results downloaded");
				} catch (JSONException e) {
					Log.e(TAG, "Unable to perform search", e);
				} finally {
					if (responseStream != null) {
						responseStream.close();
					}
				}
			} else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				Log.w(TAG, "Search returned 404 - treating this as being a successful request but with no results results");
				results = Collections.emptyList();
			} else {
				Log.e(TAG, "Unable to perform search - HTTP status code was " + status);
			}
			conn.disconnect();
		} catch (IOException e) {
			Log.e(TAG, "Unable to perform search", e);
		}
		
		return results;
	}
	
	private static List<SearchResult> parse(InputStream inputStream) throws JSONException, IOException {
		List<SearchResult> results = new ArrayList<SearchResult>();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 only at end of stream, so the loop drains the whole body before it is
		// decoded as UTF-8.
		while ((len = inputStream.read(buffer)) >= 0) {
			baos.write(buffer, 0, len);
		}
		String jsonString = baos.toString("UTF-8");
		
		JSONArray jsonResultArray = new JSONArray(jsonString);
		for (int i = 0; i < jsonResultArray.length(); i++) {
			JSONObject jsonResult = jsonResultArray.getJSONObject(i);
			
			// first of all, fetch some things that are definitely present in all search results
			SearchResultType type = SearchResultType.parseInt(jsonResult.getInt("type"));
			// getString would turn a JSON null into the text "null"
			String uuidStr = jsonResult.isNull("uuid") ? null : jsonResult.getString("uuid");
			
			// then fetch the stuff that all fields have in common
			SearchResult result = new SearchResult(type);
			result.eventId = jsonResult.getInt("event");
			// Only person results carry a bib and only club or charity results carry a group
			// number; other types keep 0.
			result.bib = (type == SearchResultType.PERSON ) ? (jsonResult.getInt("bib")) : (0);
			result.groupId = (type == SearchResultType.CHARITY || type == SearchResultType.CLUB ) ? (jsonResult.getInt("number")) : (0);
			result.name = jsonResult.getString("name");
			result.race = jsonResult.getString("race");
			
			// then any fields that vary
			result.runnerKey = (uuidStr != null) ? (new RunnerKey(result.eventId, UUID.fromString(uuidStr))) : (null);
			
			List<String> words = new ArrayList<String>();
			JSONArray name_words_arr = jsonResult.getJSONArray("words");
			for (int j = 0; j < name_words_arr.length(); j++) {
				words.add(name_words_arr.getString(j));
			}
			// These words are what SearchResult.matchesUserEnteredText compares the typed terms
			// against by prefix.
			result.words = words.toArray(new String[words.size()]);
			
			results.add(result);
		}
		
		return results;
	}
	
	@Override
	protected void onPostExecute(Void v) {
		Log.d(TAG, "onPostExecute: " + this);
		manager.removeRunningLowLevelTask(this);

		// Only a successful download is cached; results copied from the cache or a failed download
		// (null) leave the cache unchanged.
		if (cachedResults == null && results != null) {
			Log.d(TAG, "storing results in the cache");
			cache.setData(query, results);
		}
	}

	@Override
	public String toString() {
		return "[" + TAG + " " + query + "]";
	}
}
