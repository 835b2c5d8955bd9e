package net.fenrozo.ui.cms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.cms.ContentItem;
import net.fenrozo.racedata.cms.ContentLink;
import net.fenrozo.racedata.info.InfoItem;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.MarathonFragment;
import net.fenrozo.ui.info.InfoItemActivity;

/**
 * Base fragment for showing a content item and following its links.
 */
public abstract class ContentItemFragment extends MarathonFragment {
    private static final String TAG = "ContentItemFragment";


    protected MarathonBaseConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = MarathonBaseConfig.fromApplicationManifest(getActivity());
    }

    /**
     * Shows a content link.
     */
    protected void showContentLink(ContentLink link) {
        Activity activity = getActivity();
        // Links are only followed when hosted by InfoItemActivity; from any other activity this
        // method does nothing.
        if (activity instanceof InfoItemActivity) {
            // Link fields are tried in priority order: embedded child, then key fetch, then custom
            // properties, then external url. Only the first non-null one is used.
            if (link.child != null) {
                // if there is an embedded InfoItem just go to that.
                // no need to fetch from the API.
                showChildContentItem(link.child, null);
            } else if (link.key != null) {
                showChildContentItemWithKey(link.key);
            } else if (link.properties != null) {
                config.contentHelper.launchCustomActivity(activity, link.properties);
            } else if (link.url != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.url)));
            }
        }
    }

    /**
     * Fetches ContentItem for child link and then shows the resulting ContentItem.
     */
    protected void showChildContentItemWithKey(final String key) {
        // TODO: set up delegate to show dialog/progress spinner to user for long running requests.
        getRacedataBinder().base().fetchContentItemWithKey(
                key, new DefaultFetchDelegate<ContentItem>() {
                    @Override
                    public void onSuccess(ContentItem contentItem) {
                        // The fetched item keeps its key, unlike the embedded-child path which
                        // passes null.
                        showChildContentItem(contentItem, key);
                    }
                }
        );
    }

    /**
     * Convenience method to start an activity with an info item.
     */
    protected void showChildContentItem(ContentItem child, String key) {
        FragmentActivity activity = (FragmentActivity) getActivity();
        // The fetch may complete after the fragment is detached; getActivity is then null and the
        // result is dropped.
        if (activity != null) {
            config.contentHelper.launchContentItemActivity(activity, child, key);
        }
    }

    /**
     * @Deprecated use {@link #showChildContentItem(ContentItem, String)} instead.
     */
    @Deprecated
    protected void showChildInfoItem(InfoItem child) {
        showChildContentItem(child, null);
    }

    /**
     * Convenience method to open a Uri in a new Activity.
     */
    protected void showUrl(Uri url) {
        Intent i = new Intent(Intent.ACTION_VIEW, url);
        startActivity(i);
    }
}
