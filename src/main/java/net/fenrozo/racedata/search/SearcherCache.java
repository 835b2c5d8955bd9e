/*
 * Keeps only the last stored query and its results; a later query is served from them when the
 * stored query covers it.
 */
package net.fenrozo.racedata.search;

import java.util.List;

class SearcherCache {
	private Query query;
	private List<SearchResult> results;

	void setData(Query query, List<SearchResult> results) {
		this.query = query;
		this.results = results;
	}

	List<SearchResult> getCachedResults(Query query) {
		List<SearchResult> retval;
		if (this.query != null && this.query.isValidForSubQuery(query)) {
			retval = this.results;
		} else {
			retval = null;
		}
		return retval;
	}
}
