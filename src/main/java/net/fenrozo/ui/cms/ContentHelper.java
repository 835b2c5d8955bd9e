/*
 * Maps a content item to the screen that shows it by checking its runtime type. An InfoItem goes
 * to InfoItemActivity or InfoItemFragment, a Page goes to PageActivity or PageFragment, and any
 * other type is ignored. Fragments are built reflectively from the classes returned by
 * infoItemFragmentClass and pageFragmentClass. A subclass can therefore substitute its own
 * fragment types by overriding those two methods, and can handle custom links by overriding
 * launchCustomActivity. ContentItemFragment and FriendsFragment reach it through
 * MarathonBaseConfig's contentHelper field.
 */
package net.fenrozo.ui.cms;

import android.content.Context;
import android.os.Bundle;

import net.fenrozo.racedata.base.Page;
import net.fenrozo.racedata.cms.ContentItem;
import net.fenrozo.racedata.info.InfoItem;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.ui.info.InfoItemActivity;
import net.fenrozo.ui.info.InfoItemFragment;
import net.fenrozo.ui.pages.PageActivity;
import net.fenrozo.ui.pages.PageFragment;
import net.fenrozo.ui.runner.detail.RunnerDetailActivity;

import org.json.JSONObject;

/**
 * Determines how to launch (and create) the proper content item Activity and Fragment.
 */
public class ContentHelper {
    /**
     * The InfoItem check runs first, and key is forwarded only for info items. A null item, or one
     * of neither type, launches nothing and reports nothing.
     */
    public void launchContentItemActivity(Context context, ContentItem contentItem, String key) {
        if (contentItem instanceof InfoItem) {
            launchInfoItemActivity(context, (InfoItem) contentItem, key);
        } else if (contentItem instanceof Page) {
            launchPageActivity(context, (Page) contentItem);
        }
    }

    /**
     * Launches {@link net.fenrozo.ui.info.InfoItemActivity}.
     */
    public void launchInfoItemActivity(Context context, InfoItem infoItem, String key) {
        if (infoItem != null) {
            InfoItemActivity.launchActivity(context, infoItem, key);
        }
    }

    /**
     * Launches {@link net.fenrozo.ui.pages.PageActivity}.
     */
    public void launchPageActivity(Context context, Page page) {
        if (page != null) {
            PageActivity.launchActivity(context, page);
        }
    }

    /**
     * Optionally launches a custom Activity based on content item custom properties.
     */
    public void launchCustomActivity(Context context, JSONObject contentLinkProperties) {
        // override if necessary.
    }


    /**
     * Unlike the launch method, this returns null for a null item or an unrecognised type, so
     * callers must check the result.
     */
    public ContentItemFragment createContentItemFragment(ContentItem contentItem, String key) {
        if (contentItem instanceof InfoItem) {
            return createInfoItemFragment((InfoItem) contentItem, key);
        }
        if (contentItem instanceof Page) {
            return createPageFragment((Page) contentItem, key);
        }
        return null;
    }

    /**
     * Creates a {@link net.fenrozo.ui.info.InfoItemFragment}
     * with the provided InfoItem and lookup key.
     *
     * Defaults to base InfoItemFragment.
     */
    public InfoItemFragment createInfoItemFragment(InfoItem infoItem, String key) {
        try {
            Bundle args = new Bundle();
            // The item goes under "info" and the lookup key under "key", and the created fragment
            // receives both as its arguments bundle.
            args.putParcelable("info", infoItem);
            args.putString("key", key);
            // newInstance needs a public no-argument constructor on the returned class. If the
            // class is abstract or inaccessible, the reflective exception is rethrown as an
            // unchecked RuntimeException.
            InfoItemFragment fragment = infoItemFragmentClass().newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException e) {
            // TODO: better handling of errors
            throw new RuntimeException("Unable to instantiate InfoItemFragment: ", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate InfoItemFragment: ", e);
        }
    }


    /**
     * Override point: returning a subclass here makes createInfoItemFragment build that subclass
     * with the same arguments.
     */
    public Class<? extends InfoItemFragment> infoItemFragmentClass() {
        return InfoItemFragment.class;
    }


    /**
     * Creates a {@link net.fenrozo.ui.pages.PageFragment}
     * with the provided Page and lookup key.
     *
     * Defaults to base PageFragment.
     */
    public PageFragment createPageFragment(Page page, String key) {
        try {
            Bundle args = new Bundle();
            // Same bundle layout as the info fragment, except that the item is stored under
            // "page".
            args.putParcelable("page", page);
            args.putString("key", key);
            PageFragment fragment = pageFragmentClass().newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException e) {
            // TODO: better handling of errors
            throw new RuntimeException("Unable to instantiate PageFragment: ", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate PageFragment: ", e);
        }
    }

    /**
     * Override point for the class that createPageFragment instantiates; the class must keep a
     * public no-argument constructor.
     */
    public Class<? extends PageFragment> pageFragmentClass() {
        return PageFragment.class;
    }

    /**
     * Launches RunnerDetailActivity.
     */
    public void launchRunnerDetailActivity(Context context, RunnerKey runnerKey) {
        RunnerDetailActivity.launch(context, runnerKey);
    }
}
