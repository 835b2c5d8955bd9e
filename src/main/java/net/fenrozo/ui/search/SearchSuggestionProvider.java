package net.fenrozo.ui.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.RacedataConfig;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.search.Query;
import net.fenrozo.racedata.search.SearchResult;
import net.fenrozo.racedata.search.Searcher;
import net.fenrozo.ui.MarathonBaseConfig;

/**
 * Answers the search boxes' suggestion queries with the runners that match the typed text under
 * GlobalQueryOptions: the name, then the bib and race; picking one views the runner's URI.
 */
public class SearchSuggestionProvider extends ContentProvider {
    private static final String[] COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA};

    private Searcher searcher;

    @Override
    public boolean onCreate() {
        searcher = new Searcher(RacedataConfig.fromApplicationManifest(getContext()));
        return true;
    }

    /**
     * Blocks until the search is done, so it must not run on the main thread, as a search
     * suggestion query never does.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The query arrives as the first selection argument when the searchable sets a suggest
        // selection, otherwise as the URI's last path segment.
        String text = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Reads GlobalQueryOptions at query time, so event and race are whatever screen last set
        // them.
        List<SearchResult> results = searcher.getSearchResults(new Query(text, GlobalQueryOptions.INSTANCE));
        // A null result list gives an empty cursor rather than an error.
        if (results != null) {
            for (SearchResult result : results) {
                // A result without a runner key is dropped, since no runner URI could be built for
                // it.
                if (result.runnerKey != null) {
                    // The id is the count before adding, so ids run 0, 1, 2 even when results are
                    // skipped; the second line reads like "Bib 101, Marathon".
                    cursor.addRow(new Object[] {cursor.getCount(), result.name, "Bib " + result.bib + ", " + result.race,
                            runnerUri(result.runnerKey).toString()});
                }
            }
        }
        return cursor;
    }

    private Uri runnerUri(RunnerKey key) {
        return new Uri.Builder().scheme("content").authority(getContext().getPackageName() + ".runners")
                .appendPath(String.valueOf(key.eventId)).appendPath(key.uuid.toString()).build();
    }

    /** The runner that a picked suggestion's intent views, or null for any other intent. */
    public static RunnerKey runnerKeyFromIntent(Intent intent) {
        Uri data = intent.getData();
        // Any other action, no data or another segment count gives null.
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || data == null || data.getPathSegments().size() != 2) {
            return null;
        }
        // A non-numeric event id or a malformed UUID in a two-segment URI still throws.
        return new RunnerKey(Integer.parseInt(data.getPathSegments().get(0)), UUID.fromString(data.getPathSegments().get(1)));
    }

    /** Opens, through the content helper, the runner of a picked suggestion that the intent views. */
    public static void launchPickedRunner(Context context, Intent intent) {
        RunnerKey key = runnerKeyFromIntent(intent);
        if (key != null) {
            MarathonBaseConfig.fromApplicationManifest(context).contentHelper.launchRunnerDetailActivity(context, key);
        }
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
