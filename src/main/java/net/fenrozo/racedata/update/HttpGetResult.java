/*
 * Package-internal outcome of one fetch attempt, more detailed than FetchResult. It tells apart a
 * fresh download, a 304 reuse of cached data and a plain cache hit. It also keeps the CacheValue,
 * so the caller can write it back to the Cache.
 */
package net.fenrozo.racedata.update;

import net.fenrozo.racedata.Resource;

final class HttpGetResult<T> {

    /**
     * SUCCESS is a new body from the server, NOT_MODIFIED is a 304 that reuses the cached data,
     * and CACHED is served from the cache without any request.
     */
    enum Type {
        SUCCESS, ERROR, NOT_MODIFIED, CACHED, NOT_FOUND, GONE
    }

    final Resource<T> resource;
    final Type type;
    /**
     * Set for SUCCESS, NOT_MODIFIED and CACHED, and null for the other types.
     */
    final CacheValue cacheValue;
    final T object;
    final String errorMessage; // only for Type.ERROR
    final Throwable cause; // only for Type.ERROR, may be null

    private HttpGetResult(Resource<T> resource, Type type, CacheValue cacheValue, T object, String errorMessage, Throwable cause) {
        this.resource = resource;
        this.type = type;
        this.cacheValue = cacheValue;
        this.object = object;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    static <T> HttpGetResult<T> createSuccess(Resource<T> resource, CacheValue cacheValue, T object) {
        return new HttpGetResult<T>(resource, Type.SUCCESS, cacheValue, object, null, null);
    }

    static <T> HttpGetResult<T> createError(Resource<T> resource, String errorMessage, Throwable cause) {
        return new HttpGetResult<T>(resource, Type.ERROR, null, null, errorMessage, cause);
    }

    /**
     * Here the cacheValue holds the old etag and data, paired with fresh fetched and expires
     * times.
     */
    static <T> HttpGetResult<T> createNotModified(Resource<T> resource, CacheValue cacheValue, T object) {
        return new HttpGetResult<T>(resource, Type.NOT_MODIFIED, cacheValue, object, null, null);
    }

    static <T> HttpGetResult<T> createCached(Resource<T> resource, CacheValue cacheValue, T object) {
        return new HttpGetResult<T>(resource, Type.CACHED, cacheValue, object, null, null);
    }

    static <T> HttpGetResult<T> createNotFound(Resource<T> resource) {
        return new HttpGetResult<T>(resource, Type.NOT_FOUND, null, null, null, null);
    }

    static <T> HttpGetResult<T> createGone(Resource<T> resource) {
        return new HttpGetResult<T>(resource, Type.GONE, null, null, null, null);
    }
}
