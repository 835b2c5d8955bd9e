/*
 * Turns a club XML document into a ClubDetail, reading the root's name and event id and building
 * one result set per nested set element through the inherited readSet. Callers use the shared
 * instance from getInstance.
 */
package net.fenrozo.racedata.groups;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.update.UpdateParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClubXmlParser extends GroupResultsXmlParser implements UpdateParser<ClubDetail> {
	private static final ClubXmlParser instance = new ClubXmlParser();

	public static ClubXmlParser getInstance() {
		return instance;
	}

	@Override
	public ClubDetail parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves past the prolog and any whitespace to the root start tag that readClub
			// requires.
			parser.nextTag();

			return readClub(parser);
		} finally {
			in.close();
		}
	}

	private ClubDetail readClub(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "club");

		int eventId = intAttribute(parser, "event");
		ClubDetail club = new ClubDetail();
		club.name = stringAttribute(parser, "name");

		List<GroupResultListSet> sets = new ArrayList<GroupResultListSet>();

		// Text between children is skipped, and unknown elements are skipped whole, so the loop
		// ends on the club's own end tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if (name.equals("set")) {
				sets.add(readSet(parser, eventId));
			} else {
				skip(parser);
			}
		}

		parser.require(XmlPullParser.END_TAG, NAMESPACE, "club");

		club.resultListSets = sets;

		return club;
	}
}
