/*
 * Holds the data fetched for one runner, identified by an immutable RunnerKey. The fields are
 * package-private, so RunnerXmlParser in the same package fills them after construction, and other
 * code reads them through the getters. The fetched timestamp is set through HasFetchedTimestamp
 * and drives the "updated at" message.
 */
package net.fenrozo.racedata.runners;

import java.util.Collections;
import java.util.List;

import net.fenrozo.racedata.news.NewsItem;
import net.fenrozo.racedata.route.EstimatedLocationData;
import net.fenrozo.racedata.sharing.SharingDetails;
import net.fenrozo.racedata.update.HasFetchedTimestamp;

import org.apache.commons.lang3.time.FastDateFormat;

public class Runner implements HasFetchedTimestamp {
    // primary key
    private final RunnerKey key;

    int bib;
    int raceId;
    String raceName;
    String name;
    String statusText;
    EstimatedLocationData locationData;
    RunnerGroupMembership charity;
    RunnerGroupMembership club;
    /**
     * The list fields start as shared empty immutable lists, so their getters return non-null
     * lists until the parser replaces them.
     */
    List<RunnerDetailSection> sections = Collections.emptyList();
    List<NewsItem> news = Collections.emptyList();
    SharingDetails sharingDetails;
    List<RunnerLeaderboardRow> leaderboardRows = Collections.emptyList();

    /**
     * Milliseconds passed to FastDateFormat; 0 means it has not been set yet.
     */
    private long fetched;

    /**
     * The constructor is package-private, so runners are created inside this package, as
     * readRunner does, and always with a key.
     */
    Runner(RunnerKey key) {
        this.key = key;
    }

    public RunnerKey getKey() {
        return key;
    }

    /**
     * The event id comes from the key rather than from a separate field, so it cannot disagree
     * with the key.
     */
    public int getEventId() {
        return key.eventId;
    }

    public int getBib() {
        return bib;
    }

    public int getRaceId() {
        return raceId;
    }

    public String getName() {
        return name;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getRaceName() {
        return raceName;
    }

    public List<RunnerDetailSection> getSections() {
        return sections;
    }

    public List<NewsItem> getNews() {
        return news;
    }

    public EstimatedLocationData getLocationData() {
        return locationData;
    }

    public SharingDetails getSharingDetails() {
        return sharingDetails;
    }

    public RunnerGroupMembership getClub() {
        return club;
    }

    public RunnerGroupMembership getCharity() {
        return charity;
    }

    public List<RunnerLeaderboardRow> getLeaderboardRows() {
        return leaderboardRows;
    }


    @Override
    public long getFetchedTimestamp() {
        return fetched;
    }

    @Override
    public void setFetchedTimestamp(long t) {
        fetched = t;
    }

    /**
     * Formats the fetch time as hours and minutes in the default time zone, so a fetch at 14:05
     * gives "updated at 14:05". A value of 0 or below gives an empty string.
     */
    public String getUpdatedMessage() {
        return fetched > 0 ?
                "updated at " + FastDateFormat.getInstance("HH:mm").format(fetched)
                : "";
    }

}
