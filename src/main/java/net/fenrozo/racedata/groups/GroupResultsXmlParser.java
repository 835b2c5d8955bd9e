/*
 * Reads the result sets shared by club and charity documents, in three nested levels: readSet
 * builds lists through readList, which builds rows through readRow. The event id is handed down
 * each level so every row's RunnerKey belongs to that event. Each level loops until the END_TAG
 * that closes its own element, skipping text and unknown children, and stores its children in an
 * unmodifiable list.
 */
package net.fenrozo.racedata.groups;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.AbstractXmlParser;
import net.fenrozo.racedata.results.ResultListType;
import net.fenrozo.racedata.results.ResultRow;
import net.fenrozo.racedata.results.TimingType;
import net.fenrozo.racedata.runners.RunnerKey;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class GroupResultsXmlParser extends AbstractXmlParser {
	protected GroupResultListSet readSet(XmlPullParser parser, int eventId) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "set");
		GroupResultListSet set = new GroupResultListSet();
		set.eventId = eventId;
		set.raceId = intAttribute(parser, "race");
		set.title = stringAttribute(parser, "title");
		set.footnote = stringAttribute(parser, "footnote");

		List<GroupResultList> lists = new ArrayList<GroupResultList>();

		// Child readers consume their element up to its end tag, so an END_TAG met here closes the
		// set itself.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if (name.equals("list")) {
				lists.add(readList(parser, eventId));
			} else {
				skip(parser);
			}
		}

		// Wrapping keeps callers from adding or removing lists; a set with no list children gives
		// an empty list, not null.
		set.resultLists = Collections.unmodifiableList(lists);

		return set;
	}

	protected GroupResultList readList(XmlPullParser parser, int eventId) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "list");
		GroupResultList list = new GroupResultList();
		list.title = stringAttribute(parser, "title");
		list.type = ResultListType.parseString(stringAttribute(parser, "type"));
		list.timing = TimingType.parseString(stringAttribute(parser, "timing"));
		list.checkpointId = intAttribute(parser, "checkpoint");
		list.showPosition = booleanAttribute(parser, "showPosition");
		list.showDiff = booleanAttribute(parser, "showDiff");
		list.footnote = stringAttribute(parser, "footnote");
		list.noResultsText = stringAttribute(parser, "noResultsText");

		List<ResultRow> rows = new ArrayList<ResultRow>();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if (name.equals("row")) {
				rows.add(readRow(parser, eventId));
			} else {
				skip(parser);
			}
		}

		list.rows = Collections.unmodifiableList(rows);

		return list;
	}

	protected ResultRow readRow(XmlPullParser parser, int eventId) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "row");
		ResultRow row = new ResultRow();
		row.bib = intAttribute(parser, "bib");
		UUID uuid = uuidAttribute(parser, "uuid");
		// The row's runner is keyed by the event passed down from readSet, combined with the row's
		// own UUID.
		row.runnerKey = new RunnerKey(eventId, uuid);
		row.pos = intAttribute(parser, "pos");
		row.name = stringAttribute(parser, "name");
		row.time = stringAttribute(parser, "time");
		row.diff = stringAttribute(parser, "diff");
		// a row has no children; move on to its end tag
		parser.nextTag();
		// A row holding child elements or text makes nextTag or this check throw instead of
		// returning the row.
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "row");

		return row;
	}
}
