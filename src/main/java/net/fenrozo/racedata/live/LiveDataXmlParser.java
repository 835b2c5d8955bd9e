/*
 * Turns the live XML feed into a LiveData object with a pull parser, descending through nested
 * readers: live holds pacers, news, clock and leaderboards; leaderboards holds set, set holds
 * list, and list holds row. Each reader requires its start tag, reads attributes while still on
 * it, loops over child start tags until its own end tag, then requires that end tag. Every reader
 * therefore hands control back positioned on the closing tag of the element it was given. Unknown
 * children go to skip, and callers share one instance through getInstance.
 */
package net.fenrozo.racedata.live;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fenrozo.racedata.AbstractXmlParser;
import net.fenrozo.racedata.clock.ClockData;
import net.fenrozo.racedata.clock.ClockState;
import net.fenrozo.racedata.map.Pacer;
import net.fenrozo.racedata.map.PacerKey;
import net.fenrozo.racedata.news.NewsItem;
import net.fenrozo.racedata.news.NewsItemStyle;
import net.fenrozo.racedata.news.NewsKey;
import net.fenrozo.racedata.results.Gender;
import net.fenrozo.racedata.results.LeaderboardResultList;
import net.fenrozo.racedata.results.LeaderboardResultListSet;
import net.fenrozo.racedata.results.ResultListType;
import net.fenrozo.racedata.results.ResultRow;
import net.fenrozo.racedata.results.TimingType;
import net.fenrozo.racedata.route.EstimatedLocationData;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.update.UpdateParser;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LiveDataXmlParser extends AbstractXmlParser implements UpdateParser<LiveData> {

  /**
   * LiveDataXmlParser declares no instance fields, so the one instance serves every call.
   */
  private final static LiveDataXmlParser instance = new LiveDataXmlParser();

  public static LiveDataXmlParser getInstance() {
    return instance;
  }

  @Override
  public LiveData parse(InputStream in) throws XmlPullParserException, IOException {
    try {
      XmlPullParser parser = Xml.newPullParser();
      // With namespace processing off, tag names are compared as written.
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      // A null encoding lets the pull parser detect the encoding from the stream.
      parser.setInput(in, null);
      // Moves to the root start tag, which readLive requires to be live.
      parser.nextTag();
      return readLive(parser);
    }
    finally {
      // The stream is closed here even when parsing throws, so callers hand over ownership of it.
      in.close();
    }
  }

  private LiveData readLive(XmlPullParser parser) throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "live");
    // The root's event id is passed down to pacer keys and, through LiveData, to news keys.
    int eventId = intAttribute(parser, "event");
    LiveData data = new LiveData(eventId);

    // The loop stops at the first END_TAG reached at this depth, which is the closing live tag,
    // because each child reader returns on its own end tag; skip must do the same for ignored
    // elements.
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }

      String name = parser.getName();

      // A repeated element replaces the earlier value, since each branch calls a setter.
      if (name.equals("pacers")) {
        data.setPacers(readPacers(parser, eventId));
      } else if (name.equals("news")) {
        data.setNewsItems(readNews(parser, data));
      } else if (name.equals("clock")) {
        data.setClockData(readClock(parser));
      } else if (name.equals("leaderboards")) {
        data.setLeaderboards(readLeaderboards(parser, data));
      } else {
        skip(parser);
      }
    }

    parser.require(XmlPullParser.END_TAG, NAMESPACE, "live");
    return data;
  }

  private ClockData readClock(XmlPullParser parser) throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "clock");

    ClockState state = ClockState.parseString(stringAttribute(parser, "state"));
    int referenceDate = intAttribute(parser, "referenceDate");
    int dstOffset = intAttribute(parser, "dstOffset");

    // We set the fetch time to be the current time on the mobile in seconds (not ms as Android does).
    // We have the subtle assumption herein that we are handling the XML response the instant it is
    // downloaded. If any delay occurs the clock will slip out of sync.
    int fetchTimeOnServer = (int) (System.currentTimeMillis() / 1000);
    // The same client-side second count is passed as both fetch times.
    int fetchTimeOnClient = fetchTimeOnServer;
    ClockData cd = new ClockData(state, referenceDate, fetchTimeOnServer, fetchTimeOnClient, dstOffset);

    // clock must have no content besides whitespace: a child element fails the following require
    // and text makes nextTag throw.
    parser.nextTag();
    parser.require(XmlPullParser.END_TAG, NAMESPACE, "clock");
    return cd;
  }

  private Map<Integer, LeaderboardResultListSet> readLeaderboards(XmlPullParser parser, LiveData liveData) throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "leaderboards");

    Map<Integer, LeaderboardResultListSet> map = new HashMap<>();

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }

      String name = parser.getName();

      if (name.equals("set")) {
        LeaderboardResultListSet set = readLeaderboard(parser, liveData);
        // HashMap.put means a later set with the same race id replaces the earlier one.
        map.put(set.raceId, set);
      } else {
        skip(parser);
      }
    }

    parser.require(XmlPullParser.END_TAG, NAMESPACE, "leaderboards");
    return map;
  }

  private LeaderboardResultListSet readLeaderboard(XmlPullParser parser, LiveData liveData)
      throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "set");

    LeaderboardResultListSet set = new LeaderboardResultListSet();
    // Attributes are read now because they are only available while the parser is on the start
    // tag.
    set.eventId = intAttribute(parser, "event");
    set.raceId = intAttribute(parser, "race");
    set.footnote = stringAttribute(parser, "footnote");

    List<LeaderboardResultList> lists = new ArrayList<>();

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }

      String name = parser.getName();

      if (name.equals("list")) {
        // Lists take their event and race ids from the enclosing set, not from attributes of their
        // own.
        lists.add(readLeaderboardResultList(parser, set.eventId, set.raceId));
      } else {
        skip(parser);
      }
    }

    // Wrapped unmodifiable so consumers cannot change the parsed results.
    set.resultLists = Collections.unmodifiableList(lists);
    parser.require(XmlPullParser.END_TAG, NAMESPACE, "set");
    return set;
  }

  private LeaderboardResultList readLeaderboardResultList(XmlPullParser parser, int eventId, int raceId)
      throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "list");

    LeaderboardResultList list = new LeaderboardResultList();
    list.eventId = eventId;
    list.raceId = raceId;
    list.title = stringAttribute(parser, "title");
    list.type = ResultListType.parseString(stringAttribute(parser, "type"));
    list.gender = Gender.parseString(stringAttribute(parser, "gender"));
    list.timing = TimingType.parseString(stringAttribute(parser, "timing"));
    list.checkpointId = intAttribute(parser, "checkpoint");
    list.showPosition = booleanAttribute(parser, "showPosition");
    list.showDiff = booleanAttribute(parser, "showDiff");
    list.footnote = stringAttribute(parser, "footnote");
    list.noResultsText = stringAttribute(parser, "noResultsText");

    List<ResultRow> rows = new ArrayList<>();
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }

      String name = parser.getName();

      if (name.equals("row")) {
        rows.add(readLeaderboardResultRow(parser, eventId));
      } else {
        skip(parser);
      }
    }

    list.rows = Collections.unmodifiableList(rows);
    parser.require(XmlPullParser.END_TAG, NAMESPACE, "list");
    return list;
  }

  private ResultRow readLeaderboardResultRow(XmlPullParser parser, int eventId)
      throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "row");

    ResultRow row = new ResultRow();
    row.bib = intAttribute(parser, "bib");
    UUID uuid = uuidAttribute(parser, "uuid");
    // The runner key combines the set's event id with the row's uuid attribute.
    row.runnerKey = new RunnerKey(eventId, uuid);

    row.pos = intAttribute(parser, "pos");
    row.name = stringAttribute(parser, "name");
    row.time = stringAttribute(parser, "time");
    row.diff = stringAttribute(parser, "diff");

    // As with clock, a row must be an empty element apart from its attributes.
    parser.nextTag();
    parser.require(XmlPullParser.END_TAG, NAMESPACE, "row");
    return row;
  }


  private List<Pacer> readPacers(XmlPullParser parser, int eventId) throws XmlPullParserException, IOException {
    List<Pacer> pacers = new ArrayList<>();

    parser.require(XmlPullParser.START_TAG, NAMESPACE, "pacers");

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }

      String name = parser.getName();

      if (name.equals("pacer")) {
        pacers.add(readPacer(parser, eventId));
      } else {
        skip(parser);
      }
    }

    parser.require(XmlPullParser.END_TAG, NAMESPACE, "pacers");
    return pacers;
  }

  private Pacer readPacer(XmlPullParser parser, int eventId) throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "pacer");

    int raceId = intAttribute(parser, "race");
    int pacerId = intAttribute(parser, "id");

    Pacer pacer = new Pacer();
    // The key combines the live event id with the pacer's race and id attributes.
    pacer.pacerKey = new PacerKey(eventId, raceId, pacerId);
    pacer.type = Pacer.Type.parseString(stringAttribute(parser, "type"));
    pacer.name = stringAttribute(parser, "name");

    // The multiplication happens in long; with int arithmetic any time above 2,147,483 seconds
    // would overflow.
    long time = intAttribute(parser, "time") * 1000L; // Convert epoch seconds to ms
    float distance = floatAttribute(parser, "distance");
    float pace = floatAttribute(parser, "pace");
    pacer.locationData = new EstimatedLocationData(time, distance, pace);

    parser.nextTag();
    parser.require(XmlPullParser.END_TAG, NAMESPACE, "pacer");
    return pacer;
  }

  /**
   * Construct news items from the news element and all of its child item elements as well as the
   * alertText and alertLink attributes in the news element itself.
   */
  private List<NewsItem> readNews(XmlPullParser parser, LiveData liveData) throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "news");

    String alertText = stringAttribute(parser, "alertText");
    String alertLink = stringAttribute(parser, "alertLink");
    List<NewsItem> items = new ArrayList<>();

    // isNotBlank rejects null, empty and whitespace-only text, so in those cases no alert item is
    // added and alertLink is ignored.
    if(StringUtils.isNotBlank(alertText)) {
      // Add the alertText & alertLink as a NewsItem at the top. No timestamp is set for this item.
      NewsItem alertNewsItem = new NewsItem();
      // The alert uses item id 0 under the live event, and adding it before the loop keeps it
      // first in the list.
      alertNewsItem.setKey(NewsKey.createForLive(liveData.getEventId(), 0));
      alertNewsItem.setStyle(NewsItemStyle.TOP);
      alertNewsItem.setText(alertText);
      alertNewsItem.setLinkUrl(alertLink);

      items.add(alertNewsItem);
    }

    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }

      String name = parser.getName();

      if (name.equals("item")) {
        items.add(readNewsItem(parser, liveData));
      } else {
        skip(parser);
      }
    }

    parser.require(XmlPullParser.END_TAG, NAMESPACE, "news");

    // Returned unmodifiable, so the news list cannot be altered after parsing.
    return Collections.unmodifiableList(items);
  }

  private NewsItem readNewsItem(XmlPullParser parser, LiveData liveData)
      throws XmlPullParserException, IOException {
    parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");

    // All attributes, including the tweet ones below, are read before the child loop because they
    // are only available while the parser is on the item start tag.
    int itemId = intAttribute(parser, "id");
    NewsKey key = NewsKey.createForLive(liveData.getEventId(), itemId);
    NewsItemStyle style = NewsItemStyle.parseString(stringAttribute(parser, "style"));

    NewsItem item = new NewsItem();
    item.setKey(key);
    item.setStyle(style);
    // Fractional seconds are kept, for example 1.5 gives 1500 ms; a double holds epoch times
    // exactly.
    item.setTimestamp((long) (doubleAttribute(parser, "timestamp") * 1000)); // Convert seconds to ms
    item.setText(stringAttribute(parser, "text"));
    item.setDate(stringAttribute(parser, "date"));
    item.setTime(stringAttribute(parser, "time"));
    item.setLinkUrl(stringAttribute(parser, "link"));
    item.setImageUrl(stringAttribute(parser, "image"));

    UUID uuid = uuidAttribute(parser, "uuid");
    // The runner key is set only when the item carries a uuid attribute.
    if(uuid != null)
      item.setRunnerKey(new RunnerKey(liveData.getEventId(), uuid));

    if(style == NewsItemStyle.TWEET) {
      // A tweet is shown as a basic item linking to the tweet's page on mobile.twitter.com.
      String tweetId = stringAttribute(parser, "tweetId");
      String tweetScreenName = stringAttribute(parser, "tweetScreenName");
      // The built link replaces any value from the link attribute, joining the screen name and
      // tweet id into a status path, and the style becomes BASIC so the item is shown as a plain
      // one.
      item.setLinkUrl("https://mobile.twitter.com/" + tweetScreenName + "/status/" + tweetId);
      item.setStyle(NewsItemStyle.BASIC);
    }

    // Consume all additional elements inside this item.
    while (parser.next() != XmlPullParser.END_TAG) {
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      // skip must consume the whole child element so that the loop ends on the closing item tag.
      skip(parser);
    }

    parser.require(XmlPullParser.END_TAG, NAMESPACE, "item");

    return item;
  }

}
