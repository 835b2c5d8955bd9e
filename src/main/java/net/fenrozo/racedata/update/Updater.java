/*
 * Fetches resource data, serving it from a local Cache when allowed and otherwise handing a
 * FetchTask to an executor, then parsing the cached text into typed objects. Callers keep a
 * reference count per resource, and a Handler timer refetches every subscribed resource whenever
 * RacedataRefresh allows it. start opens the cache, creates executors on API 11+ and posts the
 * first timer tick; stop removes the timer and closes the cache. The package-private helpers let
 * tasks share in-flight HTTP downloads, resolve URLs, parse cached data and send a local broadcast
 * when a resource is updated.
 */
package net.fenrozo.racedata.update;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.FetchMultipleDelegate;
import net.fenrozo.racedata.ParserFactory;
import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.RacedataRefresh;
import net.fenrozo.racedata.Resource;
import net.fenrozo.racedata.UrlFactory;

import org.apache.commons.io.input.CharSequenceInputStream;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

final public class Updater
{
  static final String TAG = "Updater";

  /**
   * Action name of the local broadcast built in sendResourceUpdatedBroadcast; the resource and
   * modified flag travel as extras keyed by RESOURCE and MODIFIED.
   */
  public static final String BROADCAST_RESOURCE_UPDATED =
    "UPDATER_BROADCAST_RESOURCE_UPDATED";
  public static final String RESOURCE = "RESOURCE";
  public static final String MODIFIED = "MODIFIED";

  private final Context context;
  private final UrlFactory urlFactory;
  /**
   * Maps each subscribed resource to its number of outstanding subscribe calls; an entry is
   * removed rather than kept at zero, so timerCallback only refetches resources with at least one
   * subscriber.
   */
  final private Map<Resource<?>, Integer> subscriptions =
    new HashMap<Resource<?>, Integer>();
  /**
   * Running HTTP tasks, filled and emptied by add/removeRunningHttpGetTask and searched by
   * getExistingHttpGetTask.
   */
  private final Set<HttpGetTask<?>> httpGetTasks = new HashSet<HttpGetTask<?>>();
  private final Cache cache;

  /**
   * These stay null below API level 11, and the execute helpers then fall back to each task's
   * plain execute().
   */
  private Executor httpGetTaskExecutor;
  private Executor fetchTaskExecutor;
  private Executor fetchMultipleTaskExecutor;

  /**
   * Created with no Looper argument, so it posts to the looper of the thread that constructs the
   * Updater, and timerCallback runs there.
   */
  final private Handler handler = new Handler();
  /**
   * Reschedules itself every UPDATE_REFRESH_INTERVAL (one minute) after each run; stop() must remove it or it
   * keeps posting forever.
   */
  final private Runnable handlerCallback = new Runnable()
  {
    @Override public void run()
    {
      timerCallback();
      handler.postDelayed(this, RacedataConfig.UPDATE_REFRESH_INTERVAL);
    }
  };

  public Updater(Context context, RacedataConfig config)
  {
    this.context = context;
    cache = new Cache(context);
    urlFactory = new UrlFactory(config.appId);
  }

  public void start()
  {
    if (Build.VERSION.SDK_INT >= 11) {
      httpGetTaskExecutor = Executors.newCachedThreadPool();
      fetchTaskExecutor = Executors.newCachedThreadPool();
      fetchMultipleTaskExecutor = Executors.newCachedThreadPool();
    }

    cache.open();
    // post runs the callback on the next loop pass rather than after a delay, so the first refresh
    // check happens immediately and later ones are scheduled by the callback itself.
    handler.post(handlerCallback);
  }

  public void stop()
  {
    handler.removeCallbacks(handlerCallback);

    cache.close();
  }

  @SuppressWarnings("unchecked")
  private void timerCallback()
  {
    // Each subscribed resource is fetched with NORMAL behaviour and a null delegate, so a fresh
    // cached entry ends the fetch with no callback, and only missing, expired or unparsable
    // entries start a task.
    if (RacedataRefresh.shouldPerformRefresh()) {
      for (Map.Entry<Resource<?>, Integer> subscription : subscriptions.entrySet()) {
        Resource<?> resource = subscription.getKey();
        fetchResource(resource, FetchBehaviour.NORMAL, null);
      }
    }
  }

  public void subscribeToResource(Resource<?> resource)
  {
    // Example: two subscribes leave a count of 2; one unsubscribe stores 1, and a second removes
    // the entry.
    Integer count = subscriptions.get(resource);
    if (count != null) {
      count += 1;
    }
    else {
      count = 1;
    }
    Log.i(TAG, "Subscribe to " + resource + " - count is now " + count);
    subscriptions.put(resource, count);
  }

  public void unsubscribeFromResource(Resource<?> resource)
  {
    Integer count = subscriptions.get(resource);
    // Assumes an earlier subscribeToResource for the same resource, because the looked-up count is
    // decremented without a null check.
    count -= 1;
    if (count > 0) {
      subscriptions.put(resource, count);
    }
    else {
      subscriptions.remove(resource);
    }
    Log.i(TAG, "Unsubscribe from " + resource + " - count is now " + count);
  }

  public <T> void fetchResource( Resource<T> resource,
                                 FetchBehaviour behaviour,
                                 FetchDelegate<T> delegate)
  {
    // Cache rules: NORMAL uses only unexpired entries, ALLOW_EXPIRED uses any entry, and
    // IGNORE_CACHED never uses one. A null parse result is treated like a miss, so a fresh but
    // unparsable entry still goes to the network.
    CacheValue cached = cache.get(resource);
    if (cached != null) {
      T data = null;
      if (behaviour != FetchBehaviour.IGNORE_CACHED && !cached.expired()) {
        data = parse(resource, cached);
      }
      else if (behaviour == FetchBehaviour.ALLOW_EXPIRED) {
        data = parse(resource, cached);
      }
      if (data != null) {
        if (delegate != null) {
          delegate.onSuccess(data);
        }
        return;
      }
    }

    // The task receives this Updater so it can reach the package-private helpers below.
    FetchTask<T> fetchTask = new FetchTask<T>(resource, behaviour,
      cache, this, delegate);
    executeFetchTask(fetchTask);
  }

  public void fetchResources( List<? extends Resource<?>> resources,
                              FetchBehaviour behaviour,
                              FetchMultipleDelegate delegate)
  {
    // Unlike fetchResource, no cache check happens here; the task is always started.
    FetchMultipleTask fetchMultipleTask = new FetchMultipleTask(resources,
      behaviour, cache, this, delegate);
    if (fetchMultipleTaskExecutor != null) {
      fetchMultipleTask.executeOnExecutor(fetchMultipleTaskExecutor);
    }
    else {
      fetchMultipleTask.execute();
    }
  }

  void sendResourceUpdatedBroadcast(Resource<?> resource, boolean modified)
  {
    Intent intent = new Intent(BROADCAST_RESOURCE_UPDATED);
    intent.putExtra(RESOURCE, resource);
    intent.putExtra(MODIFIED, modified);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  void executeFetchTask(FetchTask<?> fetchTask)
  {
    if (fetchTaskExecutor != null) {
      fetchTask.executeOnExecutor(fetchTaskExecutor);
    }
    else {
      fetchTask.execute();
    }
  }

  void executeHttpGetTask(HttpGetTask<?> httpGetTask)
  {
    if (httpGetTaskExecutor != null) {
      httpGetTask.executeOnExecutor(httpGetTaskExecutor);
    }
    else {
      httpGetTask.execute();
    }
  }

  /*
   * Return an already-running HttpGetTask for the resource (to avoid doing
   * duplicate work if possible.)
   */
  @SuppressWarnings("unchecked")
  <T> HttpGetTask<T> getExistingHttpGetTask(Resource<T> resource)
  {
    // Linear scan that skips cancelled tasks; the unchecked cast relies on isForResource matching
    // only tasks for this same resource.
    for (HttpGetTask<?> t : httpGetTasks) {
      if (t.isForResource(resource) && !t.isCancelled()) {
        return (HttpGetTask<T>) t;
      }
    }
    return null;
  }

  void addRunningHttpGetTask(HttpGetTask<?> task)
  {
    httpGetTasks.add(task);
  }

  void removeRunningHttpGetTask(HttpGetTask<?> task)
  {
    httpGetTasks.remove(task);
  }

  @SuppressWarnings("unchecked")
  <T> T parse(Resource<T> resource, CacheValue cv)
  {
    // The cached text is turned back into a UTF-8 byte stream because UpdateParser reads from an
    // InputStream.
    InputStream in = new CharSequenceInputStream(cv.data, "UTF-8");
    try {
      UpdateParser<T> parser = (UpdateParser<T>) ParserFactory.INSTANCE.parserForResource(resource);
      if (parser == null) {
        String message = "No parser available for resource: " + resource;
        Log.e(TAG, message);
        // It's a coding error to request a resource without a corresponding parser.
        throw new RuntimeException(message);
      }
      T data = parser.parse(in);
      // The timestamp comes from the cache entry, so a cached object reports when it was
      // downloaded, not when it was parsed.
      if (data instanceof HasFetchedTimestamp) {
        ((HasFetchedTimestamp) data).setFetchedTimestamp(cv.fetched);
      }
      return data;
    }
    catch (XmlPullParserException e) {
      // Every parse failure is logged and ends in the null return below, which fetchResource
      // treats as no cached data.
      Log.e(TAG, "Unable to parse " + resource, e);
    }
    catch (JSONException e) {
      Log.e(TAG, "Unable to parse " + resource, e);
    }
    catch (IOException e) {
      Log.e(TAG, "Unable to parse " + resource, e);
    }
    finally {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) { }
        }
    }
    return null;
  }

  URL urlForResource(Resource<?> resource)
  {
    return urlFactory.urlForResource(resource);
  }
}
