/*
 * Unchecked wrapper that JSONHelper uses to rethrow a JSONException, keeping it as the cause under
 * a fixed message.
 */
package net.fenrozo.racedata;

import org.json.JSONException;

public class JSONHelperException extends RuntimeException {

    public JSONHelperException(JSONException e) {
        super("Unexpected JSONException", e);
    }
}
