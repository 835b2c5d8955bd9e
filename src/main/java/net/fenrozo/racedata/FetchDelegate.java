/*
 * Callbacks a fetch reports to: the start and end of loading, the fetched value, an error, or a
 * not-found or gone result.
 */
package net.fenrozo.racedata;

public interface FetchDelegate<T> {

    void beforeLoad();

    void afterLoad();

    void onSuccess(T value);

    void onError(Throwable throwable);

    void onNotFound();

    void onGone();
}
