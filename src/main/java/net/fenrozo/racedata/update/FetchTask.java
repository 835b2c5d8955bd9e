package net.fenrozo.racedata.update;

import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;

import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.Resource;

/** The FetchTask is a process to fetch and parse a single Resource,
 * using the given FetchBehaviour, and reports the result to the given delegate.
 *
 * This task itself will not use an implementation of UpdateParser, and instead
 * it will use a HttpGetTask per resource (which does use UpdateParser).
 */
public final class FetchTask<T> extends AsyncTask<Void, Void, FetchResult<T>> {
    /**
     * Prefix for the worker thread name, which gets the resource appended.
     */
    private static final String TAG = "FetchTask";

    private HttpGetTask<T> httpGetTask;

    private final Updater updater;
    private final Resource<T> resource;
    private final FetchBehaviour behaviour;
    private final Cache cache;
    private final FetchDelegate<T> delegate;

    public FetchTask(Resource<T> resource, FetchBehaviour behaviour, Cache cache, Updater updater, FetchDelegate<T> delegate) {
        this.resource = resource;
        this.behaviour = behaviour;
        this.cache = cache;
        this.updater = updater;
        this.delegate = delegate;
    }

    /** gets the HttpGetTask (or if it is already running, will latch on), and will handle the
     * FetchDelegate PRE event calls.
     */
    @Override
    protected void onPreExecute() {
        if (delegate != null) {
            delegate.beforeLoad();
        }
        // Reuses an in-flight request for the same resource, so concurrent fetches share one HTTP
        // call and one cache write. Both the lookup and the registration happen on the UI thread,
        // which keeps the check and the add from racing.
        httpGetTask = updater.getExistingHttpGetTask(resource);
        if (httpGetTask == null) {
            httpGetTask = new HttpGetTask<T>(resource, behaviour, cache, updater);
            // The new task registers itself in its own onPreExecute. This matters for the lookup
            // above to see it.
            updater.executeHttpGetTask(httpGetTask);
        }
    }

    @Override
    protected FetchResult<T> doInBackground(Void... params) {
        Thread.currentThread().setName(TAG+" "+resource);
        try {
            FetchResult<T> fetchResult;
            // FIXME it really is important for this to stay the same if this thread/task is
            //       cancelled (preventing us from getting multiple HttpGetResult for the same
            //       Resource object)
            HttpGetResult<T> httpGetResult = httpGetTask.get();
            switch(httpGetResult.type) {
                // The caller cannot tell fresh, cached and not-modified data apart. All three
                // become SUCCESS.
                case SUCCESS:
                case CACHED:
                case NOT_MODIFIED:
                    fetchResult = FetchResult.createSuccess(httpGetResult.resource, httpGetResult.object);
                    break;
                case NOT_FOUND:
                    fetchResult = FetchResult.createNotFound(httpGetResult.resource);
                    break;
                case GONE:
                    fetchResult = FetchResult.createGone(httpGetResult.resource);
                    break;
                case ERROR:
                    fetchResult = FetchResult.createError(httpGetResult.resource, httpGetResult.errorMessage, httpGetResult.cause);
                    break;
                default:
                    // Reached only if a new HttpGetResult type is added without a mapping here.
                    throw new RuntimeException("unknown HttpGetResult: " + httpGetResult);
            }
            return fetchResult;
        }
        catch(ExecutionException e) { throw new RuntimeException("Something unexpected happened", e); }
        catch(InterruptedException e) { throw new RuntimeException("Something unexpected happened", e); }
    }

    @Override
    protected void onPostExecute(FetchResult<T> fetchResult) {
        // afterLoad always fires before the outcome callback, pairing it with beforeLoad.
        if (delegate != null) {
            delegate.afterLoad();
        }
        // FIXME does this need to run on the UI thread? if not - change the above method to non-public
        if (delegate != null) {
            // This switch has no default, so an unmapped type would give no outcome callback after
            // afterLoad.
            switch(fetchResult.getType()) {
                case SUCCESS:
                    delegate.onSuccess(fetchResult.getObject());
                    break;
                case NOT_FOUND:
                    delegate.onNotFound();
                    break;
                case GONE:
                    delegate.onGone();
                    break;
                case ERROR:
                    delegate.onError(fetchResult.getCause());
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return "[FetchTask "+resource+"]";
    }
}
