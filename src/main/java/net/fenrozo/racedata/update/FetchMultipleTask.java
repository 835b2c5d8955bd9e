package net.fenrozo.racedata.update;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.fenrozo.racedata.FetchMultipleDelegate;
import net.fenrozo.racedata.Resource;

/** FetchMultipleTask is a process to fetch many Resource when processed, it will then wait for all
 * of them to return with a result, after which it will report back those results, together, to the
 * given delegate.
 *
 * This task will use a {@link net.fenrozo.racedata.update.FetchTask} for every single Resource
 * it fetches.
 */
public final class FetchMultipleTask extends AsyncTask<Void, Void, Void> {
    /**
     * Also used as the worker thread name in doInBackground.
     */
    static final String TAG = "FetchMultipleTask";

    private final Updater updater;
    private final List<? extends Resource<?>> resources;
    private final FetchBehaviour behaviour;
    private final Cache cache;
    private final FetchMultipleDelegate delegate;

    public FetchMultipleTask(List<? extends Resource<?>> resources, FetchBehaviour behaviour, Cache cache, Updater updater, FetchMultipleDelegate delegate) {
        this.resources = resources;
        this.behaviour = behaviour;
        this.cache = cache;
        this.updater = updater;
        this.delegate = delegate;
    }

    /**
     * Both lists are filled on different threads: tasks on the UI thread in onPreExecute, results
     * in doInBackground. AsyncTask orders these steps, so no locking is used.
     */
    private List<FetchTask<?>> fetchTasks = new ArrayList<FetchTask<?>>();
    private List<FetchResult<?>> results = new ArrayList<FetchResult<?>>();


    /** creates a FetchTask for every resource and starts all of them.
     */
    @Override
    protected void onPreExecute() {
        // start all tasks
        // FIXME there is no difference between forced fetches and auto-refreshes
        for (Resource<?> resource : resources) {
            // The delegate passed in is null, so the individual tasks report nothing. Only the
            // combined onComplete reaches the caller.
            FetchTask<?> fetchTask = new FetchTask<Object>((Resource<Object>)resource, behaviour, cache, updater, null);
            fetchTasks.add(fetchTask);
            // The tasks must be started before doInBackground blocks on them. Otherwise get would
            // wait forever unless the executor runs them independently.
            updater.executeFetchTask(fetchTask);
        }
    }

    /** waits for all started FetchTasks to finish and collects their results.
     */
    @Override
    protected Void doInBackground(Void... params) {
        Thread.currentThread().setName(TAG);
        try {
            // Results come back in the same order as the resources list, whatever order the
            // fetches finish in.
            for (FetchTask<?> task : fetchTasks) {
                // FIXME it really is important for this to stay the same if this thread/task is
                //       cancelled (preventing us from getting multiple HttpGetResult for the same
                //       Resource object)
                FetchResult<?> fetchResult = task.get();
                // A failing fetch normally arrives as an ERROR result, not an exception, so one
                // failure does not abort the batch.
                results.add(fetchResult);
            }
        }
        catch(ExecutionException e) { throw new RuntimeException("Something unexpected happened", e); }
        catch(InterruptedException e) { throw new RuntimeException("Something unexpected happened", e); }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (delegate != null) {
            // Called on the UI thread with one result per resource.
            delegate.onComplete(results);
        }
    }
}
