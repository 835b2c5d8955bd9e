/*
 * Base activity that loads the shared content item layout and the manifest-derived config for
 * subclasses. It installs the layout's toolbar as the action bar only if the layout actually
 * contains one.
 */
package net.fenrozo.ui.cms;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import net.fenrozo.ui.MarathonActionBarActivity;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.R;

/**
 * Base class for displaying a content item.
 */
public class ContentItemActivity extends MarathonActionBarActivity {
    protected MarathonBaseConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_item_activity);
        config = MarathonBaseConfig.fromApplicationManifest(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.content_item_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }
}
