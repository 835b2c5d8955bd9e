/*
 * Hosts a single page in the content item container. launchActivity packs the page and an optional
 * key into the intent extras, and onCreate reads them back and adds the fragment that
 * config.contentHelper builds from them.
 */
package net.fenrozo.ui.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.fenrozo.racedata.base.Page;
import net.fenrozo.ui.R;
import net.fenrozo.ui.cms.ContentItemActivity;

public class PageActivity extends ContentItemActivity {

    public static final String ARG_PAGE = "page";
    public static final String ARG_KEY = "key";

    public static void launchActivity(Context context, Page page) {
        // Launches with a null key.
        launchActivity(context, page, null);
    }

    public static void launchActivity(Context context, Page page, String key) {
        Intent i = new Intent(context, PageActivity.class);
        i.putExtra(ARG_PAGE, page);
        i.putExtra(ARG_KEY, key);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already added, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            Page page = getIntent().getParcelableExtra(ARG_PAGE);
            String key = getIntent().getStringExtra(ARG_KEY);
            // With no page extra the container is left empty.
            if (page != null) {
                PageFragment fragment = config.contentHelper.createPageFragment(page, key);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_item_container, fragment)
                        .commit();
            }
        }
    }
}
