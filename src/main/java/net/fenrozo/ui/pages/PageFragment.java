/*
 * Shows a page's HTML in a WebView, with each of its links as an action bar item. onCreate reads
 * the page and key from the arguments and sets the activity title; the menu and view callbacks
 * then use that page, and onStart reports a content view for the key. A missing page gives an
 * empty WebView and no link items.
 */
package net.fenrozo.ui.pages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.fenrozo.racedata.base.Page;
import net.fenrozo.racedata.base.PageLink;
import net.fenrozo.ui.R;
import net.fenrozo.ui.cms.ContentItemActivity;
import net.fenrozo.ui.cms.ContentItemFragment;

public class PageFragment extends ContentItemFragment {

    public static final String ARG_PAGE = "page";
    public static final String ARG_KEY = "key";
    private static final String TAG = "PageFragment";

    protected Page mPage;
    protected String mPageKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the link items are not added.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            mPage = args.getParcelable(ARG_PAGE);
            mPageKey = args.getString(ARG_KEY);
        }

        Activity activity = getActivity();
        // The title is set only when hosted by a ContentItemActivity and the page has a title.
        if (activity instanceof ContentItemActivity) {
            if (mPage != null && mPage.title != null) {
                activity.setTitle(mPage.title);
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (mPage != null && mPage.links != null) {
            for (PageLink pageLink : mPage.links) {
                MenuItem menuItem = menu.add(pageLink.title);
                // Each item carries a VIEW intent for its URL, so selecting it opens the link
                // through the system with no item handler here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageLink.url));
                menuItem.setIntent(intent);
                MenuItemCompat.setShowAsAction(menuItem,
                        MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.page_fragment, container, false);
        if (mPage != null) {
            // Null base URL; the HTML string is loaded as UTF-8 text.
            webView.loadDataWithBaseURL(null, mPage.html, "text/html", "utf-8", null);
        }
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so the view is reported on
        // every return, not once.
        if (mPageKey != null) {
            config.analyticsReporter.reportContentItemView(getActivity(), mPageKey);
        }
    }
}
