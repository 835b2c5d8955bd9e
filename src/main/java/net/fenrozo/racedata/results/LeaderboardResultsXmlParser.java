/*
 * Reads a leaderboard XML stream into a LeaderboardResultListSet through one shared instance. The
 * root leaderboard element gives the event id and footnote. Each men or women child becomes one
 * list with that gender, and each result child in a list becomes a row. Any other child element is
 * skipped. The event id goes down to each row so its RunnerKey pairs it with the row's uuid.
 */
package net.fenrozo.racedata.results;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.AbstractXmlParser;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.update.UpdateParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LeaderboardResultsXmlParser extends AbstractXmlParser implements UpdateParser<LeaderboardResultListSet> {
	private static final LeaderboardResultsXmlParser instance = new LeaderboardResultsXmlParser();
	public static LeaderboardResultsXmlParser getInstance() {
		return instance;
	}

	@Override
	public LeaderboardResultListSet parse(InputStream in) throws XmlPullParserException, IOException {
		// The stream is closed whether parsing ends normally or throws, so callers must not read
		// from it afterwards.
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,	false);
			parser.setInput(in, null);
			// Moves onto the root start tag so readLeaderboard's require check sees it.
			parser.nextTag();
			
			return readLeaderboard(parser);
		} finally {
			in.close();
		}
	}
	
	private LeaderboardResultListSet readLeaderboard(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "leaderboard");
		LeaderboardResultListSet set = new LeaderboardResultListSet();
		set.eventId = intAttribute(parser, "event");
		set.footnote = stringAttribute(parser, "footnote"); // TODO: Check if this is up in the tag?
		
		List<LeaderboardResultList> lists = new ArrayList<LeaderboardResultList>();
		// Each child element is fully consumed by a reader or by skip, so the first END_TAG met at
		// this level is the leaderboard's own.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG)
				continue;
			
			String name = parser.getName();
			if (name.equals("men")) {
				lists.add(readLeaderboardResultList(parser, set.eventId, Gender.MALE));
			} else if (name.equals("women")) {
				lists.add(readLeaderboardResultList(parser, set.eventId, Gender.FEMALE));
			} else {
				skip(parser);
			}
		}
		
		// The lists are unmodifiable; merging friends in builds new lists rather than changing
		// these.
		set.resultLists = Collections.unmodifiableList(lists);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "leaderboard");
		return set;
	}
	
	/**
	 * The start tag is not checked here, since the caller has already matched men or women. The
	 * XML doesn't set raceId or type, so they keep their defaults, 0 and null.
	 */
	private LeaderboardResultList readLeaderboardResultList(XmlPullParser parser, int eventId, Gender gender) throws XmlPullParserException, IOException {		
		LeaderboardResultList list = new LeaderboardResultList();
		list.eventId = eventId;
		list.title = stringAttribute(parser, "title");
		list.timing = TimingType.parseString(stringAttribute(parser, "timing"));
		list.gender = gender;
		list.checkpointId = intAttribute(parser, "checkpoint");
		list.noResultsText = stringAttribute(parser, "noResultsText");
		list.showPosition = booleanAttribute(parser, "showPosition");
		list.showDiff = booleanAttribute(parser, "showDiff");
		
		List<ResultRow> rows = new ArrayList<ResultRow>();
		// Ends at the list's own end tag, just as the leaderboard loop does.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG)
				continue;
			
			String name = parser.getName();
			if (name.equals("result")) {
				ResultRow row = readLeaderboardResultRow(parser, eventId);
				rows.add(row);
			} else {
				skip(parser);
			}
		}
		
		list.rows = Collections.unmodifiableList(rows);
		return list;
	}
	
	private ResultRow readLeaderboardResultRow(XmlPullParser parser, int eventId) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "result");
		ResultRow row = new ResultRow();
		row.bib = intAttribute(parser, "bib");
		// The uuid is combined with the event id into the runner key, which the friend merge uses
		// to spot runners already listed.
		UUID uuid = uuidAttribute(parser, "uuid");
		row.runnerKey = new RunnerKey(eventId, uuid);
		row.pos = intAttribute(parser, "pos");
		row.name = stringAttribute(parser, "name");
		row.time = stringAttribute(parser, "time");
		row.diff = stringAttribute(parser, "diff");

		// A result element must have no child elements or text: the next tag must be its own end
		// tag, or XmlPullParserException is thrown.
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "result");
		return row;
	}
}
