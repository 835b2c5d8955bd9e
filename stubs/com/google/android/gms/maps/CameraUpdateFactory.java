/*
 * Stand-in for Google Maps (a renderer that can't be had here): camera moves to a position, a point at a zoom, or bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    /** The bounds' centre, at the largest zoom whose 256-pixel tiles fit the bounds in width by height. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(current -> {
            double spanLng = Math.max(1e-9, bounds.northeast.longitude - bounds.southwest.longitude);
            double spanLat = Math.max(1e-9, bounds.northeast.latitude - bounds.southwest.latitude);
            double zoomX = Math.log((width - 2.0 * padding) * 360 / spanLng / 256) / Math.log(2);
            // Latitude is taken as linear, unlike the real map's Mercator projection.
            double zoomY = Math.log((height - 2.0 * padding) * 180 / spanLat / 256) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.floor(Math.min(zoomX, zoomY)), 0, 0);
        });
    }
}
