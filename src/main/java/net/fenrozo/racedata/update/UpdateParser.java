package net.fenrozo.racedata.update;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/** The UpdateParser is used to convert an InputStream from the cache or directly from a URL
 * servers into objects that can be processed by java
 */
public interface UpdateParser<T> {
    /**
     * Returns the parsed object. HttpGetTask treats a null result from updater.parse as a failed
     * parse.
     */
    T parse(InputStream in) throws IOException, XmlPullParserException, JSONException;
}
