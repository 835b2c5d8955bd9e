/*
 * Keeps one user's CMS base data in step with an Updater and tells the rest of the app when it
 * changes. start() subscribes the resource, listens for the updater's local "resource updated"
 * broadcast, and fires an initial fetch; stop() undoes the listener and the subscription. Every
 * fetch goes through fetchCmsBaseData, which returns a possibly expired result to the caller and
 * separately refreshes a cached copy. The synchronous getters read that cached copy. When the
 * updater reports a modified base resource, five fixed broadcasts go out so that listeners can
 * refetch what they show.
 */
package net.fenrozo.racedata.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.FetchDelegateAdapter;
import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.cms.ContentItem;
import net.fenrozo.racedata.course.CourseData;
import net.fenrozo.racedata.map.MapData;
import net.fenrozo.racedata.navigation.NavigationData;
import net.fenrozo.racedata.update.FetchBehaviour;
import net.fenrozo.racedata.update.Updater;

public class BaseManager
{
    public static final String BROADCAST_PAGES_UPDATED = "BROADCAST_PAGES_UPDATED";
    public static final String BROADCAST_NAVIGATION_UPDATED = "BROADCAST_NAVIGATION_UPDATED";
    public static final String BROADCAST_MAP_DATA_UPDATED = "BROADCAST_MAP_DATA_UPDATED";
    public static final String BROADCAST_BRIGHTON_DATA_UPDATED = "BROADCAST_BRIGHTON_DATA_UPDATED";
    public static final String BROADCAST_GROUPS_UPDATED = "BROADCAST_GROUPS_UPDATED";

    private static final String TAG = "Base";

    private final Service service;
    private final Updater updater;
    private final CmsBaseDataResource cmsBaseDataResource;

    public BaseManager(Service service, Updater updater, RacedataConfig config)
    {
        this.service = service;
        this.updater = updater;
        // The resource is keyed only by config.userId, so subscribe, fetch and unsubscribe calls
        // all name the same resource by equality.
        cmsBaseDataResource = new CmsBaseDataResource(config.userId);
    }

    public void start()
    {
        // The subscription comes before the receiver and the first fetch, and stop() undoes the
        // receiver before unsubscribing, the reverse of this order.
        updater.subscribeToResource(cmsBaseDataResource);
        LocalBroadcastManager
                .getInstance(service)
                .registerReceiver(
                        updateServiceBroadcastReceiver,
                        new IntentFilter("UPDATER_BROADCAST_RESOURCE_UPDATED")
                );
        // No caller delegate here; the point of the initial fetch is the NORMAL request inside
        // fetchCmsBaseData, which fills the cache behind getCourseData and getMapData.
        fetchCmsBaseData(null);
    }

    public void stop()
    {
        LocalBroadcastManager
                .getInstance(service)
                .unregisterReceiver(updateServiceBroadcastReceiver);
        updater.unsubscribeFromResource(cmsBaseDataResource);

    }

    public void fetchCmsBaseData(FetchDelegate<CmsBaseData> fetchDelegate)
    {
        // The caller's delegate is served with FetchBehaviour.ALLOW_EXPIRED, so it can get stale
        // data quickly.
        updater.fetchResource(cmsBaseDataResource, FetchBehaviour.ALLOW_EXPIRED, fetchDelegate);
        // This second fetch uses NORMAL behaviour, and its result alone updates
        // lastFetchedCmsBaseData; the caller never sees it directly.
        updater.fetchResource(cmsBaseDataResource, FetchBehaviour.NORMAL, new DefaultFetchDelegate<CmsBaseData>() {
            @Override
            public void onSuccess(CmsBaseData cmsBaseData) {
                lastFetchedCmsBaseData = cmsBaseData;
            }
        });
    }

    public void fetchContentItemWithKey(final String key, FetchDelegate<ContentItem> fetchDelegate)
    {
        // The adapter hands the caller just the item under key; Map.get gives null when the key is
        // absent, including from the default empty map.
        fetchCmsBaseData(new FetchDelegateAdapter<ContentItem, CmsBaseData>(fetchDelegate) {
            @Override
            protected ContentItem convert(CmsBaseData base) {
                return base.contentItems.get(key);
            }
        });
    }

    public void fetchNavigation(FetchDelegate<NavigationData> fetchDelegate)
    {
        fetchCmsBaseData(new FetchDelegateAdapter<NavigationData, CmsBaseData>(fetchDelegate) {
            @Override
            protected NavigationData convert(CmsBaseData base) {
                return base.navigation;
            }
        });
    }


    /**
     * Starts as a freshly built CmsBaseData, so the getters return its default objects until the
     * first successful NORMAL fetch replaces it.
     */
    private CmsBaseData lastFetchedCmsBaseData = new CmsBaseData();

    public CourseData getCourseData()
    {
        return lastFetchedCmsBaseData.courseData;
    }

    public MapData getMapData()
    {
        return lastFetchedCmsBaseData.mapData;
    }


    private final BroadcastReceiver updateServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Parcelable resource = intent.getParcelableExtra("RESOURCE");
            // A missing "MODIFIED" extra counts as modified, because the default is true.
            boolean modified = intent.getBooleanExtra("MODIFIED", true);
            // Uses reference identity, not equals, so only an extra that is this very resource
            // object matches.
            if(resource == cmsBaseDataResource && modified)
            {
                Log.d(TAG, "CMS base data was updated");

                // All five broadcasts go out on any change to the base resource, whichever part of
                // it changed.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_PAGES_UPDATED));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_NAVIGATION_UPDATED));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_MAP_DATA_UPDATED));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_BRIGHTON_DATA_UPDATED));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_GROUPS_UPDATED));



            }
        }
    };
}
