/*
 * Fetches race metadata and single result rows through an Updater. Race metadata comes from
 * fetching the whole event's metadata resource and picking the race whose event and race ids
 * match. A single row comes from fetching the fixed-size page of PAGE_SIZE rows that contains its
 * position, then scanning that page for the row with the same pos.
 */
package net.fenrozo.racedata.pagedresults;

import android.content.Context;

import java.util.List;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.FetchDelegate;
import net.fenrozo.racedata.FetchDelegateAdapter;
import net.fenrozo.racedata.results.ResultRow;
import net.fenrozo.racedata.update.FetchBehaviour;
import net.fenrozo.racedata.update.Updater;

public class PagedResultsManager {

  private final Context context;
  private final Updater updater;

  private static final int PAGE_SIZE = 50;

  public PagedResultsManager(Context context, Updater updater) {
    this.context = context;
    this.updater = updater;
  }

  public void fetchRaceMetadata(final int eventId, final int raceId, final FetchDelegate<RaceMetadata> delegate) {
    FetchDelegate<EventMetadata> fetchEventDelegate = new FetchDelegateAdapter<RaceMetadata, EventMetadata>(delegate) {
      @Override
      protected RaceMetadata convert(EventMetadata em) {
        RaceMetadata metadata = null;
        // Takes the first race whose ids match. If em.races has no such entry, convert yields
        // null.
        for (RaceMetadata rm : em.races) {
          if (rm.eventId == eventId && rm.raceId == raceId) {
            metadata = rm;
            break;
          }
        }
        return metadata;
      }
    };
    updater.fetchResource(new EventMetadataResource(eventId), FetchBehaviour.NORMAL, fetchEventDelegate);
  }

  public void fetchPagedResultRowWithKey(final PagedResultsKey key, final int position, final FetchDelegate<ResultRow> delegate) {
    // first position of the page that contains the requested position
    final int resultsStartPos;
    {
      // Positions count from 1. Position 73 gives rest 72, 72 / 50 = 1, then 1 * 50 + 1 = 51, so
      // the page covers 51 to 100. Position 50 gives start 1, and position 51 gives start 51.
      int rest = position - 1;
      resultsStartPos = ((rest / PAGE_SIZE) * PAGE_SIZE) + 1;
    }
    // Every position in the same page maps to the same resource, so requests for nearby rows share
    // one page resource.
    final PagedResultsResource resource = new PagedResultsResource(key, resultsStartPos, PAGE_SIZE);
    FetchDelegate<List<ResultRow>> blockDelegate = new DefaultFetchDelegate<List<ResultRow>>() {
      @Override
      public void onSuccess(List<ResultRow> rows) {
        for (ResultRow resultRow : rows) {
          if (resultRow.pos == position) {
            // A null delegate is allowed; the found row is then dropped.
            if (delegate != null) {
              delegate.onSuccess(resultRow);
            }
            return;
          }
        }
        // A page without the requested position reports an error with a null argument, not an
        // exception.
        if (delegate != null) {
          delegate.onError(null);
        }
      }
    };
    updater.fetchResource(resource, FetchBehaviour.NORMAL, blockDelegate);
  }

}
