/*
 * Lets a FetchDelegate of A receive a fetch that produces B. Every callback is passed straight
 * through, except that onSuccess first turns the B value into an A with convert. A null wrapped
 * delegate turns every callback into a no-op, and convert is then never called.
 */
package net.fenrozo.racedata;

public abstract class FetchDelegateAdapter<A, B> implements FetchDelegate<B> {

    private final FetchDelegate<A> delegate;

    public FetchDelegateAdapter(FetchDelegate<A> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void beforeLoad() {
        if(delegate != null) {
            delegate.beforeLoad();
        }
    }

    @Override
    public void afterLoad() {
        if(delegate != null) {
            delegate.afterLoad();
        }
    }

    @Override
    public void onSuccess(B bValue) {
        if(delegate != null) {
            delegate.onSuccess(convert(bValue));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if(delegate != null) {
            delegate.onError(throwable);
        }
    }

    @Override
    public void onNotFound() {
        if(delegate != null) {
            delegate.onNotFound();
        }
    }

    @Override
    public void onGone() {
        if(delegate != null) {
            delegate.onGone();
        }
    }

    protected abstract A convert(B value);
}
