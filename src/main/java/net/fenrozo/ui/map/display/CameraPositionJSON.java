/*
 * Serializes a map camera position to a JSON string and back, nesting the target's latitude and
 * longitude under "target" beside bearing, tilt and zoom. Both methods use the same keys, so
 * encoder output decodes to the same values.
 */
package net.fenrozo.ui.map.display;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraPositionJSON {

    public static String encodeCameraPosition(CameraPosition cp) {
        try {
            JSONObject target = new JSONObject();
            target.put("latitude", cp.target.latitude);
            target.put("longitude", cp.target.longitude);

            JSONObject jo = new JSONObject();
            jo.put("target", target);
            jo.put("bearing", cp.bearing);
            jo.put("tilt", cp.tilt);
            jo.put("zoom", cp.zoom);

            return jo.toString();
        }
        catch(JSONException e) {
            // put rejects NaN or infinite numbers with JSONException, which is rethrown unchecked.
            throw new RuntimeException("Unexpected error encoding CameraPosition", e);
        }
    }

    public static CameraPosition decodeCameraPosition(String json) {
        try {
            JSONObject jo = new JSONObject(json);

            float bearing = (float)jo.getDouble("bearing");
            float tilt = (float)jo.getDouble("tilt");
            float zoom = (float)jo.getDouble("zoom");

            JSONObject targetJson = jo.getJSONObject("target");
            double latitude = targetJson.getDouble("latitude");
            double longitude = targetJson.getDouble("longitude");

            // Arguments go in target, zoom, tilt, bearing order, unlike the order the fields are
            // read in.
            return new CameraPosition(new LatLng(latitude, longitude), zoom, tilt, bearing);
        }
        catch(JSONException e) {
            // A malformed string or a missing key ends here as a RuntimeException.
            throw new RuntimeException("Unexpected error encoding CameraPosition", e);
        }
    }
}
