package net.fenrozo.racedata.update;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.Resource;

import org.apache.commons.io.IOUtils;

/** This task runs a single request for a Resource and returns a result.
 *
 * This task depends on an UpdateParser being properly implemented for whatever type of Resource
 * is needed to fetch.
 *
 * A usable cached value is returned without a request, depending on the FetchBehaviour.
 * Otherwise a single HTTP request is run; the resource determines the actual URL to request.
 * The known etag for the resource is sent along, so the server may answer with a 304 instead of
 * the entire file. A 404 or 410 is reported as not found or gone, any other status as an error.
 *
 * After finishing, the cache is updated with the fetched data (or the entry is removed on a 404/410)
 * and the Updater is told that the resource was updated.
 */
public final class HttpGetTask<T> extends AsyncTask<Void, Void, HttpGetResult<T>> {
    private static final String TAG = "HttpGetTask";

    private final Resource<T> resource;
    private final FetchBehaviour behaviour;
    private final Cache cache;
    private final Updater updater;

    private CacheValue cached;
    private URL url;

    /**
     * Must be created and executed on the UI thread, because onPreExecute touches the Updater's
     * running-task registry.
     */
    HttpGetTask(Resource<T> resource, FetchBehaviour behavoiur, Cache cache, Updater updater) {
        this.resource = resource;
        this.behaviour = behavoiur;
        this.cache = cache;
        this.updater = updater;
    }

    /**
     * Relies on Resource.equals to detect duplicate requests.
     */
    public boolean isForResource(Resource<?> resource) {
        return this.resource.equals(resource);
    }

    @Override
    protected void onPreExecute() {
        // Registration happens before the URL check, so a missing URL unregisters the task
        // before it throws: onPostExecute will never run to remove it.
        updater.addRunningHttpGetTask(this);
        // Read on the UI thread, once per task. The later decisions all use this snapshot.
        cached = cache.get(resource);
        url = updater.urlForResource(resource);
        if (url == null) {
            Log.e(TAG, "Unable to determine URL for resource: " + resource);
            updater.removeRunningHttpGetTask(this);
            throw new RuntimeException("Unable to determine URL for resource: " + resource);
        }
    }

    @Override
    protected HttpGetResult<T> doInBackground(Void... params) {
        Thread.currentThread().setName(TAG+" "+ resource);
        HttpGetResult<T> result;
        try {
            // the caching part of the system
            if (cached != null) {
                T object = null;
                // first: check whether we can accept the cached version
                if (behaviour != FetchBehaviour.IGNORE_CACHED && !cached.expired()) {
                    object = updater.parse(resource, cached);
                }
                else if (behaviour == FetchBehaviour.ALLOW_EXPIRED) {
                    object = updater.parse(resource, cached);
                }
                if (object != null) {
                    return HttpGetResult.createCached(resource, cached, object);
                }
            }

            if (cached != null && cached.etag != null) {
                Log.i(TAG, "Executing a HTTP request for " + resource + " (known etag " + cached.etag + ")");
            }
            else {
                Log.i(TAG, "Executing a HTTP request for " + resource + " (no known etag)");
            }

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(RacedataConfig.HTTP_READ_TIMEOUT);
            con.setConnectTimeout(RacedataConfig.HTTP_CONNECT_TIMEOUT);
            con.setRequestMethod("GET");
            // The etag is sent even under IGNORE_CACHED, so a 304 can still return the stored
            // data.
            if (cached != null && cached.etag != null) {
                con.setRequestProperty("If-None-Match", cached.etag);
            }
            con.setDoInput(true);
            con.connect();
            // stream and parse the results:
            int status = con.getResponseCode();
            String etag = con.getHeaderField("ETag");
            long fetched = System.currentTimeMillis();

            // expires is fixed at one minute after fetching
            long expires = fetched + RacedataConfig.DEFAULT_RESOURCE_MAX_AGE;

            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = null;
                StringWriter sw = new StringWriter();
                try {
                    in = con.getInputStream();
                    IOUtils.copy(in, sw);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                String data = sw.toString();
                CacheValue cv = new CacheValue(etag, fetched, expires, data);
                T object = updater.parse(resource, cv);
                if (object != null) {
                    result = HttpGetResult.createSuccess(resource, cv, object);
                }
                else {
                    result = HttpGetResult.createError(resource, "Failed to parse " + resource, null);
                }
            }
            else if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // A 304 reuses the cached etag and body and refreshes only the timestamps.
                CacheValue cv = new CacheValue(cached.etag, fetched, expires, cached.data);
                T object = updater.parse(resource, cv);
                if (object != null) {
                    result = HttpGetResult.createNotModified(resource, cv, object);
                }
                else {
                    result = HttpGetResult.createError(resource, "Failed to parse " + resource, null);
                }
            }
            else {
                // The cache row is deleted in onPostExecute for these two.
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    result = HttpGetResult.createNotFound(resource);
                }
                else if (status == HttpURLConnection.HTTP_GONE) {
                    result = HttpGetResult.createGone(resource);
                }
                else {
                    result = HttpGetResult.createError(resource, "HTTP status code (" + status + ") was not what we expected", null);
                }
            }
            con.disconnect();
        }
        catch (IOException e) {
            Log.e(TAG, "IOException while trying to download " + resource, e);
            e.printStackTrace();
            result = HttpGetResult.createError(resource, "Unable to download " + resource, e);
        }
        catch(RuntimeException e) {
            Log.e(TAG, "RuntimeException while trying to download " + resource, e);
            result = HttpGetResult.createError(resource, "Something went wrong downloading " + resource, e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpGetResult<T> result) {
        // Unregistering first lets the next fetch of this resource start a new request.
        updater.removeRunningHttpGetTask(this);
        if (result.type == HttpGetResult.Type.SUCCESS) {
            cache.put(result.resource, result.cacheValue);
            // The boolean is true only when new content was downloaded, and false for a 304.
            updater.sendResourceUpdatedBroadcast(resource, true);
        }
        else if (result.type == HttpGetResult.Type.NOT_MODIFIED) {
            cache.put(result.resource, result.cacheValue);
            updater.sendResourceUpdatedBroadcast(resource, false);
        }
        else if (result.type == HttpGetResult.Type.CACHED) {
            // no need to update the cache content
        }
        else if (result.type == HttpGetResult.Type.NOT_FOUND) {
            // FIXME do we need to remove the resource?
            cache.delete(result.resource);
        }
        else if (result.type == HttpGetResult.Type.GONE) {
            // FIXME do we need to remove the resource?
            cache.delete(result.resource);
        }
    }

    @Override
    public String toString() {
        return "[HttpGetTask "+resource+"]";
    }
}
