/*
 * Do-nothing FetchDelegate to subclass, overriding only the callbacks needed. Not-found and gone
 * both become onError(null), so an onError override must accept a null throwable.
 */
package net.fenrozo.racedata;

public class DefaultFetchDelegate<T> implements FetchDelegate<T> {

    @Override
    public void beforeLoad() {

    }

    @Override
    public void afterLoad() {

    }

    @Override
    public void onSuccess(T value) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onNotFound() {
        onError(null);
    }

    @Override
    public void onGone() {
        onError(null);
    }
}
