/*
 * Holds fixed settings for this app: the starting map area spanned by two coordinates, and the
 * event and race ids used to select data.
 */
package net.fenrozo.brighton;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class BrightonConfig {

	private BrightonConfig() {

	}

	/**
	 * The builder returns the smallest box containing both points, so the order of the two include
	 * calls does not matter.
	 */
	public static LatLngBounds getInitialMapBounds(Context context) {
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		bounds.include(new LatLng(50.805092, -0.06606));
		bounds.include(new LatLng(50.829071, -0.237300));
		return bounds.build();
	}

	public static final int EVENT_ID = 2015;
	
	public static final int RACE_ID_MARATHON = 1;
	public static final int RACE_ID_BM10K = 2;

}
