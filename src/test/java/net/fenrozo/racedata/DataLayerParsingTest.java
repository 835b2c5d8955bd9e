/*
 * Runs the data layer's parsers on small inline documents under Robolectric and checks the parsed
 * objects field by field. The XML cases mix unknown elements in with known ones to check that they
 * are skipped, and leave attributes out to check their defaults. Other cases read the JSON base
 * document, round-trip a paged results key through a Parcel, and place a runner on a route loaded
 * from a raw resource.
 */
package net.fenrozo.racedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import net.fenrozo.racedata.base.CmsBaseData;
import net.fenrozo.racedata.base.CmsBaseDataParser;
import net.fenrozo.racedata.groups.CharityDetail;
import net.fenrozo.racedata.groups.CharityXmlParser;
import net.fenrozo.racedata.live.LiveData;
import net.fenrozo.racedata.live.LiveDataXmlParser;
import net.fenrozo.racedata.navigation.NavigationItem;
import net.fenrozo.racedata.navigation.NavigationSection;
import net.fenrozo.racedata.news.NewsItem;
import net.fenrozo.racedata.news.NewsItemStyle;
import net.fenrozo.racedata.pagedresults.PagedResultsKey;
import net.fenrozo.racedata.results.Gender;
import net.fenrozo.racedata.results.LeaderboardResultList;
import net.fenrozo.racedata.results.ResultListType;
import net.fenrozo.racedata.results.TimingType;
import net.fenrozo.racedata.route.EstimatedLocation;
import net.fenrozo.racedata.route.EstimatedLocationData;
import net.fenrozo.racedata.route.Route;
import net.fenrozo.racedata.route.RoutePoint;
import net.fenrozo.racedata.runners.Runner;
import net.fenrozo.racedata.runners.RunnerXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerParsingTest {
    /**
     * The same UUID text appears in the documents and in the assertions, so a parsed key can be
     * compared with UUID.fromString of that text.
     */
    private static final String UUID_A = "33333333-3333-4333-8333-333333333333";

    /**
     * Wraps the text as a UTF-8 byte stream. The JSON case goes through this too, since the base
     * parser also takes a stream.
     */
    private static InputStream xml(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void runnerIsReadWithUnknownElementsSkippedAndAbsentAttributesDefaulted() throws Exception {
        // The unknown element nests two levels deep and holds text, so skipping must track depth
        // to land back among runner's children. The status and club elements are absent and are
        // expected to be null.
        Runner r = RunnerXmlParser.getInstance().parse(xml(
                "<runner event='2015' uuid='" + UUID_A + "' bib='101' name='A Runner' race='1'>"
                + "<unknown a='1'><deep><deeper/></deep>text</unknown>"
                + "<race id='1' name='Marathon'/>"
                + "<charity uuid='11111111-1111-4111-8111-111111111111' name='Alpha Aid'/>"
                + "<locationData lastKnownTime='1428832800' lastKnownDistance='10000' pace='0.3'/>"
                + "<share title='Follow' text='Go'/>"
                + "<detailSection title='Splits'><detailRow text='10k' value1='00:50:00' value2='5:00/km'/></detailSection>"
                + "<news id='1' timestamp='1428832800' text='Passed 10k' date='12 Apr' time='10:00'/>"
                + "</runner>"));
        assertEquals(101, r.getBib());
        assertEquals(UUID.fromString(UUID_A), r.getKey().uuid);
        assertNull(r.getStatusText());
        assertNull(r.getClub());
        assertEquals("Marathon", r.getRaceName());
        assertEquals("Alpha Aid", r.getCharity().name);
        // The charity element has no event attribute, yet its eventId is expected to be 2015, the
        // runner's event.
        assertEquals(2015, r.getCharity().eventId);
        assertEquals(10000f, r.getLocationData().distance, 0.01f);
        assertEquals("Go", r.getSharingDetails().getText());
        assertEquals(1, r.getSections().size());
        NewsItem news = r.getNews().get(0);
        assertEquals(NewsItemStyle.PERSONAL, news.getStyle());
        // The timestamp attribute is in seconds and the item holds milliseconds, so 1428832800
        // becomes 1428832800000.
        assertEquals(1428832800000L, news.getTimestamp());
        assertEquals(r.getKey(), news.getRunnerKey());
    }

    @Test
    public void liveDataReadsAlertNewsLeaderboardsAndGenders() throws Exception {
        // The extra element and the item's media child are unknown and must be skipped whole. The
        // news element carries alert attributes plus one item, which is why two news items are
        // expected.
        LiveData live = LiveDataXmlParser.getInstance().parse(xml(
                "<live event='2015'>"
                + "<extra><item/></extra>"
                + "<news alertText='Roads closed' alertLink='http://example.org/roads'>"
                + "<item id='1' style='tweet' timestamp='1428820000' text='Hi' tweetId='9' tweetScreenName='race'><media/></item>"
                + "</news>"
                + "<leaderboards><set event='2015' race='1' footnote='Provisional'>"
                + "<list title='Women' type='gender' gender='female' timing='chip' checkpoint='0' showPosition='true'>"
                + "<row bib='7' uuid='" + UUID_A + "' pos='1' name='A' time='02:20:00'/></list>"
                + "</set></leaderboards>"
                + "<pacers><pacer race='1' id='1' type='normal' name='3:30' time='1428829200' distance='0' pace='0.3'/></pacers>"
                + "</live>"));
        assertEquals(2, live.getNewsItems().size());
        // The alert comes first and keeps a timestamp of 0, since it has no timestamp attribute.
        NewsItem alert = live.getNewsItems().get(0);
        assertEquals(NewsItemStyle.TOP, alert.getStyle());
        assertEquals(0L, alert.getTimestamp());
        NewsItem tweet = live.getNewsItems().get(1);
        assertEquals(NewsItemStyle.BASIC, tweet.getStyle());
        // The tweet's link is built from its screen name and tweet id, because the item has no
        // link attribute.
        assertEquals("https://mobile.twitter.com/race/status/9", tweet.getLinkUrl());
        LeaderboardResultList women = live.getLeaderboards().get(1).resultLists.get(0);
        assertEquals(Gender.FEMALE, women.gender);
        assertTrue(women.showPosition);
        // showDiff is absent from the list element and defaults to false, and the row's missing
        // diff stays null.
        assertFalse(women.showDiff);
        assertEquals(1, women.rows.get(0).pos);
        assertNull(women.rows.get(0).diff);
        assertEquals(1, live.getPacers().size());
    }

    @Test
    public void baseDocumentReadsNavigationWithItsPagesAndTakesJsonNullAsAbsent() throws Exception {
        // homeScreenDateText is a JSON null, which is expected to come back as a Java null rather
        // than as text.
        CmsBaseData base = CmsBaseDataParser.INSTANCE.parse(xml("{\"event\": 2015,"
                + " \"brighton\": {\"homeScreenDateText\": null},"
                + " \"pages\": {\"guide\": {\"title\": \"Runner guide\", \"html\": \"<p>Read me</p>\"}},"
                + " \"navigation\": {\"sections\": [{\"rows\": ["
                + "{\"title\": \"Guide\", \"type\": \"page\", \"page\": \"guide\"},"
                + "{\"title\": \"Results\", \"type\": \"results\", \"event\": 2015, \"race\": 2}]}]}}"));
        assertNull(base.brightonData.homeScreenDateText);
        NavigationSection section = base.navigation.sections.get(0);
        // The navigation row names its page by the key guide, and the parser resolves that key to
        // the page object under pages.
        assertEquals("Runner guide", section.rows.get(0).item.page.title);
        assertEquals(NavigationItem.Type.RESULTS, section.rows.get(1).item.type);
        assertEquals(2, section.rows.get(1).item.raceId);
    }

    @Test
    public void charityReadsOneSetPerRace() throws Exception {
        // The ignored element between the sets is skipped. The second set's list has no rows,
        // which must give an empty list rather than null.
        CharityDetail c = CharityXmlParser.getInstance().parse(xml(
                "<charity event='2015' name='Alpha Aid' blurb='We help.'>"
                + "<set race='1' title='Marathon'><list title='Runners' type='overall' timing='chip' noResultsText='None'>"
                + "<row bib='101' uuid='" + UUID_A + "' pos='12' name='A Runner' time='02:40:00'/></list></set>"
                + "<ignored/>"
                + "<set race='2' title='10k'><list title='Runners' noResultsText='None'/></set>"
                + "</charity>"));
        assertEquals("Alpha Aid", c.name);
        // The charity element has no website attribute, so website stays null.
        assertNull(c.website);
        assertEquals(2, c.resultListSets.size());
        assertEquals(2, c.resultListSets.get(1).raceId);
        assertEquals(12, c.resultListSets.get(0).resultLists.get(0).rows.get(0).pos);
        assertTrue(c.resultListSets.get(1).resultLists.get(0).rows.isEmpty());
    }

    @Test
    public void pagedResultsKeySurvivesAParcel() {
        // The key is a gender list with FEMALE set, so the round trip covers the gender field as
        // well.
        PagedResultsKey key = new PagedResultsKey(ResultListType.GENDER, TimingType.GUN, 2015, 1, 0, Gender.FEMALE, 0);
        Parcel parcel = Parcel.obtain();
        key.writeToParcel(parcel, 0);
        // The read position must go back to 0 before CREATOR reads, or reading would start after
        // the written data.
        parcel.setDataPosition(0);
        assertEquals(key, PagedResultsKey.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void routeFromTheRawFilesPlacesARunnerByDistanceTimeAndPace() {
        // Loads the raw 10k route in metric units under id 2, which Route.route(2) returns below.
        Route.loadRouteWithResource(RuntimeEnvironment.getApplication(), R.raw.route_bm2014_10k, Route.Measurement.METRIC, 2);
        // 300 s ago at 1000 m with 0.3 s/m: 2000 m along the route
        EstimatedLocationData data = new EstimatedLocationData(System.currentTimeMillis() - 300000, 1000, 0.3f);
        EstimatedLocation at = data.getEstimatedLocationAlongRoute(Route.route(2));
        // 2000 m in metric units is formatted in kilometres with one decimal place.
        assertEquals("2.0 km", at.distance);
        // 2000 m lies in the first segment, 0 m to 2299 m, interpolated from the start
        assertEquals(50.8225 + (50.82 - 50.8225) * 2000 / 2299, at.latitude, 1e-5);
        // A distance of 10000 m is expected to still give a point on this 10k route.
        assertNotNull(Route.route(2).pointForDistance(10000));
        // a route of one point has no segment to place a runner on
        assertNull(data.getEstimatedLocationAlongRoute(new Route(Route.Measurement.METRIC,
                Collections.singletonList(new RoutePoint(50.8225, -0.137, 0)))));
    }
}
