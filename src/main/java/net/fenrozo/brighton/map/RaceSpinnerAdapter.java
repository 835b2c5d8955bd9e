package net.fenrozo.brighton.map;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The races the map can show, in the order BrightonMapActivity maps positions to race ids.
 */
public class RaceSpinnerAdapter extends ArrayAdapter<String> {
	public RaceSpinnerAdapter(Context context) {
		// Position 0 is the marathon and 1 the 10k, so reordering these changes which race id a
		// choice maps to.
		super(context, android.R.layout.simple_spinner_item, new String[] {"Marathon", "10k"});
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
