/*
 * Mutable holder for one live snapshot of an event: news, clock, leaderboards keyed by race id,
 * and pacers, plus the time it was fetched. LiveDataXmlParser fills it through the setters,
 * calling each only when the matching element appears, so a section absent from the feed stays
 * null.
 */
package net.fenrozo.racedata.live;

import java.util.List;
import java.util.Map;

import net.fenrozo.racedata.clock.ClockData;
import net.fenrozo.racedata.map.Pacer;
import net.fenrozo.racedata.news.NewsItem;
import net.fenrozo.racedata.results.LeaderboardResultListSet;
import net.fenrozo.racedata.update.HasFetchedTimestamp;

public final class LiveData implements HasFetchedTimestamp {
  private final int eventId;
  private List<NewsItem> newsItems;
  private ClockData clockData;
  /**
   * Keyed by race id; the parser stores each leaderboard set under its raceId.
   */
  private Map<Integer, LeaderboardResultListSet> leaderboards;
  private List<Pacer> pacers;
  /**
   * Fetch time exposed through HasFetchedTimestamp; it stays 0 until setFetchedTimestamp is
   * called.
   */
  private long fetched;

  public LiveData(int eventId) {
    this.eventId = eventId;
  }

  public int getEventId() {
    return eventId;
  }

  public List<NewsItem> getNewsItems() {
    return newsItems;
  }

  public void setNewsItems(List<NewsItem> newsItems) {
    this.newsItems = newsItems;
  }

  public ClockData getClockData() {
    return clockData;
  }

  public void setClockData(ClockData clockData) {
    this.clockData = clockData;
  }

  public Map<Integer, LeaderboardResultListSet> getLeaderboards() {
    return leaderboards;
  }

  public void setLeaderboards(Map<Integer, LeaderboardResultListSet> leaderboards) {
    this.leaderboards = leaderboards;
  }

  public List<Pacer> getPacers() {
    return pacers;
  }

  public void setPacers(List<Pacer> pacers) {
    this.pacers = pacers;
  }

  @Override
  public long getFetchedTimestamp() {
    return fetched;
  }

  @Override
  public void setFetchedTimestamp(long t) {
    fetched = t;
  }
}
