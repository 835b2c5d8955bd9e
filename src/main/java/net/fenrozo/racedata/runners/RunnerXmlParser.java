/*
 * Turns a runner XML document into a Runner. parse sets up a pull parser, and readRunner reads the
 * attributes of the root runner element. It then hands each child element to a reader that builds
 * a detail section, news item, sharing details, location data, charity, club, race name or
 * leaderboard row. Each reader first requires its START_TAG, and a reader for an element without
 * children ends with nextTag and a require on the matching END_TAG. This leaves the parser on that
 * end tag, so the caller's loop carries on with the next sibling. Unknown elements are skipped
 * whole.
 */
package net.fenrozo.racedata.runners;

import android.util.Pair;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.AbstractXmlParser;
import net.fenrozo.racedata.news.NewsItem;
import net.fenrozo.racedata.news.NewsItemStyle;
import net.fenrozo.racedata.news.NewsKey;
import net.fenrozo.racedata.results.Gender;
import net.fenrozo.racedata.results.ResultListType;
import net.fenrozo.racedata.results.TimingType;
import net.fenrozo.racedata.route.EstimatedLocationData;
import net.fenrozo.racedata.sharing.SharingDetails;
import net.fenrozo.racedata.update.UpdateParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RunnerXmlParser extends AbstractXmlParser implements UpdateParser<Runner> {

    /**
     * Passing null to require lets any namespace match, so tags are matched by name alone.
     */
    private static final String NAMESPACE = null;

    private static final RunnerXmlParser instance = new RunnerXmlParser();

    public static RunnerXmlParser getInstance() {
        return instance;
    }

    @Override
    public Runner parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, element names are compared exactly as written,
            // prefixes included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding makes the pull parser detect the encoding from the stream.
            parser.setInput(in, null);
            // Moves to the root start tag, which readRunner requires to be "runner".
            parser.nextTag();
            return readRunner(parser);
        } finally {
            in.close();
        }
    }

    private Runner readRunner(XmlPullParser p) throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "runner");

        // Attributes can only be read while the parser sits on the start tag, so all root
        // attributes are read before the child loop calls next().
        int eventId = intAttribute(p, "event");
        UUID uuid = uuidAttribute(p, "uuid");
        RunnerKey key = new RunnerKey(eventId, uuid);
        Runner runner = new Runner(key);

        runner.bib = intAttribute(p, "bib");
        runner.name = stringAttribute(p, "name");
        runner.statusText = stringAttribute(p, "statusText");
        runner.raceId = intAttribute(p, "race");

        List<RunnerDetailSection> sections = new ArrayList<>();
        List<NewsItem> newsImtes = new ArrayList<>();
        List<RunnerLeaderboardRow> leaderboardRows = new ArrayList<>();

        // Each nested element is fully consumed by its reader or by skip. The first END_TAG
        // reached at this level is therefore the runner's own, and the loop ignores text and other
        // events.
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = p.getName();

            if(name.equals("detailSection")) {
                sections.add(readDetailSection(p));
            } else if(name.equals("news")) {
                newsImtes.add(readNewsItem(p, key));
            } else if(name.equals("share")) {
                // A later share, locationData, charity, club or race element overwrites an earlier
                // one. Repeated detailSection, news and leaderboard elements are added up in
                // document order.
                runner.sharingDetails = readSharingDetails(p);
            } else if(name.equals("locationData")) {
                runner.locationData = readLocationData(p);
            } else if(name.equals("charity")) {
                runner.charity = readCharity(p, runner);
            } else if(name.equals("club")) {
                runner.club = readClub(p, runner);
            } else if(name.equals("race")) {
                // Only the race name is kept; raceId already came from the root's "race"
                // attribute, and the id in the pair is dropped.
                Pair<Integer,String> race = readRace(p);
                runner.raceName = race.second;
            } else if(name.equals("leaderboard")) {
                leaderboardRows.add(readLeaderboardRow(p));
            } else {
                skip(p);
            }
        }

        // The lists are wrapped read-only so that the getters hand out lists callers cannot
        // change. A runner with no matching children gets empty lists here.
        runner.sections = Collections.unmodifiableList(sections);
        runner.news = Collections.unmodifiableList(newsImtes);
        runner.leaderboardRows = Collections.unmodifiableList(leaderboardRows);

        return runner;
    }

    /**
     * Builds a personal news item tied to this runner. Its key combines the runner key with the
     * item's "id" attribute.
     */
    private NewsItem readNewsItem(XmlPullParser p, RunnerKey runnerKey)
            throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "news");

        int itemId = intAttribute(p, "id");

        NewsItem item = new NewsItem();

        item.setKey(NewsKey.createForRunner(runnerKey, itemId));
        item.setStyle(NewsItemStyle.PERSONAL);
        // The timestamp is multiplied by 1000L, so the arithmetic is done in long and cannot
        // overflow an int. For example, 1,500,000,000 becomes 1,500,000,000,000.
        item.setTimestamp(intAttribute(p, "timestamp") * 1000L);
        item.setText(stringAttribute(p, "text"));
        item.setDate(stringAttribute(p, "date"));
        item.setTime(stringAttribute(p, "time"));
        item.setRunnerKey(runnerKey);

        // A news element has no children. If a child element follows, nextTag lands on it and the
        // require below throws.
        p.nextTag();

        p.require(XmlPullParser.END_TAG, NAMESPACE, "news");

        return item;
    }

    private RunnerDetailSection readDetailSection(XmlPullParser p) throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "detailSection");

        // getAttributeValue is called directly, so a missing title gives null.
        String title = p.getAttributeValue(NAMESPACE, "title");

        RunnerDetailSection section = new RunnerDetailSection(title);

        List<RunnerDetailRow> rows = new ArrayList<>();

        // The loop has the same shape as in readRunner: only detailRow children are kept,
        // everything else is skipped, and the loop ends on the section's END_TAG.
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = p.getName();

            if(name.equals("detailRow")) {
                rows.add(readDetailRow(p));
            } else {
                skip(p);
            }
        }

        section.rows = Collections.unmodifiableList(rows);

        return section;
    }

    private RunnerDetailRow readDetailRow(XmlPullParser p)
            throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "detailRow");

        RunnerDetailRow row = new RunnerDetailRow();

        row.text = p.getAttributeValue(NAMESPACE, "text");
        // value1 becomes the row's value and value2 its caption; a missing attribute leaves null.
        row.value = p.getAttributeValue(NAMESPACE, "value1");
        row.valueCaption = p.getAttributeValue(NAMESPACE, "value2");

        p.nextTag();

        p.require(XmlPullParser.END_TAG, NAMESPACE, "detailRow");

        return row;
    }

    private SharingDetails readSharingDetails(XmlPullParser p)
            throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "share");

        String title = stringAttribute(p, "title");
        String text = stringAttribute(p, "text");

        SharingDetails s = new SharingDetails(title, text);

        p.nextTag();

        p.require(XmlPullParser.END_TAG, NAMESPACE, "share");

        return s;
    }

    private EstimatedLocationData readLocationData(XmlPullParser p)
            throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "locationData");

        // lastKnownTime is scaled by 1000L in long arithmetic, the same way as the news timestamp.
        long time = intAttribute(p, "lastKnownTime") * 1000L;
        float distance = floatAttribute(p, "lastKnownDistance");
        float pace = floatAttribute(p, "pace");

        EstimatedLocationData ld = new EstimatedLocationData(time, distance, pace);

        p.nextTag();

        p.require(XmlPullParser.END_TAG, NAMESPACE, "locationData");

        return ld;
    }

    private RunnerGroupMembership readCharity(XmlPullParser p, Runner runner)
            throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "charity");

        RunnerGroupMembership m = new RunnerGroupMembership();

        // The event id is copied from the runner's key, which readRunner sets at construction,
        // before any child is read.
        m.eventId = runner.getEventId();
        // UUID.fromString throws IllegalArgumentException for a malformed uuid, which aborts the
        // whole parse.
        m.uuid = UUID.fromString(stringAttribute(p, "uuid"));
        m.name = stringAttribute(p, "name");

        p.nextTag();

        p.require(XmlPullParser.END_TAG, NAMESPACE, "charity");

        return m;
    }

    private RunnerGroupMembership readClub(XmlPullParser p, Runner runner)
            throws XmlPullParserException, IOException {
        // Apart from the tag name, this reader is the same as readCharity.
        p.require(XmlPullParser.START_TAG, NAMESPACE, "club");

        RunnerGroupMembership m = new RunnerGroupMembership();

        m.eventId = runner.getEventId();
        m.uuid = UUID.fromString(stringAttribute(p, "uuid"));
        m.name = stringAttribute(p, "name");

        p.nextTag();

        p.require(XmlPullParser.END_TAG, NAMESPACE, "club");

        return m;
    }

    /**
     * Returns the race id and name as a pair; readRunner uses only the name.
     */
    private Pair<Integer,String> readRace(XmlPullParser p)
            throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "race");

        int raceId = intAttribute(p, "id");
        String name = stringAttribute(p, "name");

        p.nextTag();

        p.require(XmlPullParser.END_TAG, NAMESPACE, "race");

        return new Pair<>(raceId, name);
    }

    private RunnerLeaderboardRow readLeaderboardRow(XmlPullParser p)
            throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_TAG, NAMESPACE, "leaderboard");

        RunnerLeaderboardRow row = new RunnerLeaderboardRow();

        // Event, race and checkpoint come from this element's own attributes, not from the runner
        // key.
        row.eventId = intAttribute(p, "event");
        row.raceId = intAttribute(p, "race");
        row.checkpointId = intAttribute(p, "checkpoint");
        // The type, timing and gender strings are mapped to enums by each enum's parseString.
        row.type = ResultListType.parseString(stringAttribute(p, "type"));
        row.timing = TimingType.parseString(stringAttribute(p, "timing"));
        row.gender = Gender.parseString(stringAttribute(p, "gender"));
        row.pos = intAttribute(p, "pos");
        row.time =  stringAttribute(p, "time");
        row.diff =  stringAttribute(p, "diff");

        p.nextTag();

        p.require(XmlPullParser.END_TAG, NAMESPACE, "leaderboard");

        return row;
    }

}
