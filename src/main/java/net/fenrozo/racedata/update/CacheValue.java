/*
 * Immutable record of one cached payload with its etag, its fetch and expiry times in epoch
 * milliseconds, and its raw text.
 */
package net.fenrozo.racedata.update;

import java.util.Date;

/** Value container for Cache */
class CacheValue {
    final String etag;
    final long fetched;
    final long expires;
    final String data;
    CacheValue(String etag, long fetched, long expires, String data) {
        this.etag = etag;
        this.fetched = fetched;
        this.expires = expires;
        this.data = data;
    }

    @Override
    public String toString() {
        return "[etag="+etag+" fetched="+new Date(fetched)+", expires="+new Date(expires)+"]";
    }

    /**
     * Strict comparison: an entry whose expires equals the current millisecond still counts as
     * fresh.
     */
    boolean expired() {
        return expires < System.currentTimeMillis();
    }
}
