/*
 * Receives in one call the results of several fetches, where each FetchResult may hold a different
 * type.
 */
package net.fenrozo.racedata;

import java.util.List;

import net.fenrozo.racedata.update.FetchResult;

public interface FetchMultipleDelegate {

    void onComplete(List<FetchResult<?>> results);

}
