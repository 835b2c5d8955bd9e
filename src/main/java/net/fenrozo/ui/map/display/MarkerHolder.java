/*
 * Pairs a map marker with a race id, which may be null, and its source object; all fields are
 * final.
 */
package net.fenrozo.ui.map.display;

import com.google.android.gms.maps.model.Marker;

final class MarkerHolder<T> {
    final Marker marker;
    final Integer raceId;
    final T object;

    MarkerHolder(Marker marker, Integer raceId, T object) {
        this.marker = marker;
        this.raceId = raceId;
        this.object = object;
    }
}
