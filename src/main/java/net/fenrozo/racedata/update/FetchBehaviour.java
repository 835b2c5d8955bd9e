package net.fenrozo.racedata.update;

/**
 * Only IGNORE_CACHED and ALLOW_EXPIRED are compared in HttpGetTask. Every other value behaves like
 * NORMAL. Each path still needs the parse to succeed: a cached value that fails to parse falls
 * through to an HTTP request.
 */
public enum FetchBehaviour {
    // Default behaviour:
    // first cache is checked, and returned if not expired (or discarded)
    // then a (if-none-match) request is run against whichever URL matches the resource
    //      if new results are returned, they are parsed and returned
    //      a 304-response will parse the cached file and return that
    //      a 410/404 response will be passed as such to the UI
    //      any other response code will be regarded as an error
    NORMAL,


    // Allow Expired behaviour:
    // same as with default, except that in case the cached value is expired
    // it will still be returned (and no HTTP request is made)
    ALLOW_EXPIRED,


    // Ignore Cached behaviour:
    // the cache process is never followed, no cached results will be returned,
    // _but_ the cached etag will be sent with the HTTP request (meaning that even in IGNORE_CACHED behaviour,
    // a not-modified-response will return the parsed cached data)
    IGNORE_CACHED
}
