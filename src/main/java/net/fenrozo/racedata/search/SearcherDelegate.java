/*
 * Receives beforeLoad, then afterLoad followed by onSuccess or onError.
 */
package net.fenrozo.racedata.search;

import java.util.List;

public interface SearcherDelegate {
	void beforeLoad();
	void afterLoad();
	void onError();
	void onSuccess(List<SearchResult> results);
}
