/*
 * Turns a charity XML document into a CharityDetail: parse opens a pull parser on the stream and
 * readCharity reads the root's attributes, passing the root's event id to the inherited readSet
 * for each nested set element.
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

public class CharityXmlParser extends GroupResultsXmlParser implements UpdateParser<CharityDetail> {
	private static final CharityXmlParser instance = new CharityXmlParser();

	public static CharityXmlParser getInstance() {
		return instance;
	}

	@Override
	public CharityDetail parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// With a null encoding the parser detects it itself; nextTag skips the prolog and
			// whitespace to the root tag that readCharity requires.
			parser.setInput(in, null);
			parser.nextTag();

			return readCharity(parser);
		} finally {
			in.close();
		}
	}

	private CharityDetail readCharity(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "charity");

		int eventId = intAttribute(parser, "event");
		CharityDetail charity = new CharityDetail();
		charity.name = stringAttribute(parser, "name");
		charity.website = stringAttribute(parser, "website");
		charity.image = stringAttribute(parser, "image");
		charity.blurb = stringAttribute(parser, "blurb");
		charity.donateUrl = stringAttribute(parser, "donateUrl");
		charity.donateSubtitle = stringAttribute(parser, "donateSubtitle");

		List<GroupResultListSet> sets = new ArrayList<GroupResultListSet>();

		// readSet and skip each consume a whole child element, so the next END_TAG at this level
		// is the root's closing tag.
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

		parser.require(XmlPullParser.END_TAG, NAMESPACE, "charity");

		charity.resultListSets = sets;

		return charity;
	}

}
