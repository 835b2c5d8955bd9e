/*
 * Adapter for a long result list whose rows are loaded one at a time on demand. The count comes
 * from the list's numberOfRows, and each adapter position maps to a 1-based result number. getView
 * shows a placeholder and schedules a delayed fetch for that number through the
 * PagedResultsManager, keyed by a PagedResultsKey built from the current list. Both the delayed
 * request and its reply check that the view still shows the same number, so recycled views never
 * take a stale row. No fetch is scheduled until both the manager and the list are set.
 */
package net.fenrozo.ui.results.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.pagedresults.PagedResultList;
import net.fenrozo.racedata.pagedresults.PagedResultsKey;
import net.fenrozo.racedata.pagedresults.PagedResultsManager;
import net.fenrozo.racedata.results.ResultRow;

public class PagedResultListAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = PagedResultListAdapter.class.getSimpleName();

    /**
     * A view recycled for another number within this delay never issues its fetch, so rows that
     * scroll past quickly cost no request.
     */
    private static final int INITIAL_DELAY_MILLIS = 300;

    private PagedResultsManager mPagedResultsManager;
    private PagedResultList mPagedResultList;
    private PagedResultsKey mPagedResultsKey;
    private final Context mContext;
    /**
     * Bound to the looper of the thread that builds the adapter, so delayed fetches run on that
     * thread.
     */
    private final Handler mHandler;

    public PagedResultListAdapter(Context context) {
        mContext = context;
        mHandler = new Handler();
    }

    public void setPagedResultsManager(PagedResultsManager pagedResultsManager) {
        mPagedResultsManager = pagedResultsManager;
    }

    public PagedResultList getPagedResultList() {
        return mPagedResultList;
    }

    public void setPagedResultList(PagedResultList resultList) {
        mPagedResultList = resultList;
        // The key identifies the list to the manager and is rebuilt on each list change, so
        // fetches that run afterwards use the new list.
        mPagedResultsKey = new PagedResultsKey(
                mPagedResultList.type,
                mPagedResultList.timing,
                mPagedResultList.eventId,
                mPagedResultList.raceId,
                mPagedResultList.checkpointId,
                mPagedResultList.gender,
                mPagedResultList.categoryId
        );
    }

    @Override
    public int getCount() {
        return mPagedResultList != null ? mPagedResultList.numberOfRows : 0;
    }

    @Override
    public Integer getItem(int position) {
        // Position 0 maps to result number 1.
        return position + 1;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        ResultListRowView listRowView = (ResultListRowView) view;

        if (listRowView == null) {
            listRowView = new ResultListRowView(mContext, null);
        }

        int number = getItem(position);
        populateView(listRowView, number);

        return listRowView;
    }

    private void populateView(final ResultListRowView view, final int number) {

        view.setPosition(number);
        // The key is cleared so a tap before the row loads selects no runner.
        view.setRunnerKey(null);
        view.setNameText("...");
        view.setTimeText("");
        view.setDiffText("");

        // A weak reference lets a pending fetch drop its hold on a discarded row view.
        final WeakReference<ResultListRowView> viewRef = new WeakReference<ResultListRowView>(view);

        final FetchDelegate<ResultRow> rowFetchDelegate = new DefaultFetchDelegate<ResultRow>() {
            @Override
            public void onSuccess(ResultRow fetchedRow) {
                final ResultListRowView view = viewRef.get();
                // The view may have been recycled meanwhile. For example, if the fetch was for
                // number 5 but the view now shows 40, the reply is dropped.
                if (view != null && view.getPosition() == number) {
                    view.setRunnerKey(fetchedRow.runnerKey);
                    view.setNameText(fetchedRow.name);
                    view.setTimeText(fetchedRow.time);
                    view.setDiffText(fetchedRow.diff);
                }
            }
        };

        final Runnable fetchRow = new Runnable() {
            @Override
            public void run() {
                final ResultListRowView view = viewRef.get();
                // The manager is checked again because onRacedataDisconnect can clear it during
                // the delay.
                if (view != null && view.getPosition() == number && mPagedResultsManager != null) {
                    mPagedResultsManager.fetchPagedResultRowWithKey(mPagedResultsKey, number, rowFetchDelegate);
                }
            }
        };

        if (mPagedResultsManager != null && mPagedResultsKey != null) {
            mHandler.postDelayed(fetchRow, INITIAL_DELAY_MILLIS);
        }

    }

}
