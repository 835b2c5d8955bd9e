/*
 * Adapts the shared friends screen to this app by supplying the configured event id.
 */
package net.fenrozo.brighton.friends;

import net.fenrozo.brighton.BrightonConfig;
import net.fenrozo.ui.friends.FriendsActivity;

public class BrightonFriendsActivity extends FriendsActivity {

	@Override
	protected int getEventId() {
		return BrightonConfig.EVENT_ID;
	}

}
