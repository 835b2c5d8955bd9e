package net.fenrozo.racedata.update;

/** parsed data can implement this, to be given through <pre>setFetchedTimestamp</pre>
 * the timestamp on which the data was downloaded from the server.
 */
public interface HasFetchedTimestamp {
    /** communicates to the data object on which timestamp this
     * data was fetched from the server.
     */
    void setFetchedTimestamp(long timestamp);
    /**
     * Returns the value last given to setFetchedTimestamp.
     */
    long getFetchedTimestamp();
}
