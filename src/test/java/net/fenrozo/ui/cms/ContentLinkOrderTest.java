/*
 * Checks which target ContentItemFragment.showContentLink opens when a link sets more than one.
 * The fragment is taken from an InfoItemActivity showing a minimal item. A single link starts with
 * child, key, properties and url all set. They are cleared one at a time, and each step must open
 * the next target in order.
 */
package net.fenrozo.ui.cms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.fenrozo.racedata.cms.ContentLink;
import net.fenrozo.racedata.info.InfoItem;
import net.fenrozo.ui.R;
import net.fenrozo.ui.info.InfoItemActivity;
import net.fenrozo.ui.pages.PageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.zennevan.brightonmarathon.AppHost;
import uk.co.zennevan.tracker.runners.GroupListActivity;

@RunWith(RobolectricTestRunner.class)
public class ContentLinkOrderTest {
    /**
     * The smallest info item JSON used here: a title and no sections; it serves both as the
     * screen's item and as the link's child.
     */
    private static final String ITEM = "{\"title\": \"Child\", \"sections\": []}";

    /** Follows the link from an info screen and answers the class or URL that it opens. */
    private static String follow(ContentItemFragment fragment, ContentLink link) {
        fragment.showContentLink(link);
        final Intent[] next = new Intent[1];
        // Polls until the fragment's activity records a started intent; an explicit intent gives
        // its class name, and one without a component gives its data URI.
        AppHost.await(() -> (next[0] = shadowOf(fragment.getActivity()).getNextStartedActivity()) != null);
        return next[0].getComponent() != null ? next[0].getComponent().getClassName() : next[0].getDataString();
    }

    @Test
    public void aLinkFollowsItsChildThenItsReferenceThenItsPropertiesThenItsUrl() throws Exception {
        AppHost.raceStartsIn(-60);
        AppHost.startService();
        Intent intent = new Intent().putExtra(InfoItemActivity.ARG_INFO_ITEM, new InfoItem(ITEM));
        InfoItemActivity activity = AppHost.launch(InfoItemActivity.class, intent);
        ContentItemFragment fragment = (ContentItemFragment) activity.getFragmentManager().findFragmentById(R.id.content_item_container);

        ContentLink link = new ContentLink();
        link.url = "http://race-day.example/";
        link.properties = new JSONObject("{\"type\": \"charities\"}");
        link.key = "about";
        link.child = new InfoItem(ITEM);
        // With all four set, the child wins and opens another info item screen.
        assertEquals(InfoItemActivity.class.getName(), follow(fragment, link));
        link.child = null;
        // With no child, the key opens a page.
        assertEquals(PageActivity.class.getName(), follow(fragment, link));
        link.key = null;
        // With no key, properties whose type is "charities" open the group list.
        assertEquals(GroupListActivity.class.getName(), follow(fragment, link));
        link.properties = null;
        // With only the URL left, the intent carries no component, so its data string is compared.
        assertEquals("http://race-day.example/", follow(fragment, link));
    }
}
