/*
 * Opens a screen showing one info item. The static launcher puts the item and an optional key into
 * the intent. On first creation, onCreate reads them back and adds the fragment built by
 * config.contentHelper to the content container.
 */
package net.fenrozo.ui.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.fenrozo.racedata.info.InfoItem;
import net.fenrozo.ui.R;
import net.fenrozo.ui.cms.ContentItemActivity;

public class InfoItemActivity extends ContentItemActivity {

    public static final String ARG_INFO_ITEM = "info";
    public static final String ARG_KEY = "key";

    @Deprecated
    public static void launchActivity(Context ctx, InfoItem infoItem) {
        // Passes a null key, so the key extra is present but null.
        launchActivity(ctx, infoItem, null);
    }

    public static void launchActivity(Context ctx, InfoItem infoItem, String key) {
        Intent i = new Intent(ctx, InfoItemActivity.class);
        i.putExtra(ARG_INFO_ITEM, infoItem);
        i.putExtra(ARG_KEY, key);
        ctx.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment it already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            InfoItem infoItem = getIntent().getParcelableExtra(ARG_INFO_ITEM);
            String key = getIntent().getStringExtra(ARG_KEY);
            // Without an item extra no fragment is added and the container stays empty.
            if (infoItem != null) {
                InfoItemFragment fragment = config.contentHelper.createInfoItemFragment(infoItem, key);
                getSupportFragmentManager().beginTransaction().add(R.id.content_item_container, fragment).commit();
            }
        }
    }

}
