/*
 * Turns the server's followResponse XML into a FollowResponseData. parse sets up a pull parser
 * with namespace handling off, moves to the root tag and hands off to readFollowResponse. That
 * method reads the root's event and device attributes, then sorts each keep, add or remove child
 * into the matching set and skips any other element. The three child readers share one shape: read
 * the event and uuid attributes into a RunnerKey, skip any nested elements, then require the
 * matching end tag. One shared instance is exposed through getInstance.
 */
package net.fenrozo.racedata.friends;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import net.fenrozo.racedata.AbstractXmlParser;
import net.fenrozo.racedata.runners.RunnerKey;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FollowResponseXmlParser extends AbstractXmlParser {

	/**
	 * A null namespace lets require match a tag by name alone, which fits with namespace
	 * processing being off.
	 */
	private static final String NAMESPACE = null;

	private static final FollowResponseXmlParser instance = new FollowResponseXmlParser();

	public static FollowResponseXmlParser getInstance() {
		return instance;
	}

	public FollowResponseData parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			parser.nextTag();
			return readFollowResponse(parser);

		} finally {
			// The stream is closed whether parsing succeeds or throws.
			in.close();
		}
	}

	private FollowResponseData readFollowResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "followResponse");

		FollowResponseData fd = new FollowResponseData();

		fd.eventId = intAttribute(parser, "event");
		fd.device = stringAttribute(parser, "device");

		// The loop stops at the first END_TAG at this depth and passes over text and other event
		// types. Each child reader consumes up to its own end tag, so the next pass starts after
		// that child.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("keep")) {
					fd.keeps.add(readKeep(parser));
				} else if (name.equals("add")) {
					fd.additions.add(readAddition(parser));
				} else if (name.equals("remove")) {
					fd.removals.add(readRemoval(parser));
				} else {
					skip(parser);
				}
			}
		}
		// Confirms the loop ended on the root's own end tag; otherwise require throws
		// XmlPullParserException.
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "followResponse");
		return fd;
	}

	private RunnerKey readKeep(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "keep");

		int eventId = intAttribute(parser, "event");
		UUID uuid = uuidAttribute(parser, "uuid");
		RunnerKey key = new RunnerKey(eventId, uuid);

		// Nested elements inside keep are ignored: skip consumes each one whole, so this loop only
		// stops at keep's own END_TAG. The add and remove readers work the same way.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				skip(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "keep");
		return key;
	}

	private RunnerKey readAddition(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "add");

		int eventId = intAttribute(parser, "event");
		UUID uuid = uuidAttribute(parser, "uuid");
		RunnerKey key = new RunnerKey(eventId, uuid);

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				skip(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "add");
		return key;
	}

	private RunnerKey readRemoval(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "remove");

		int eventId = intAttribute(parser, "event");
		UUID uuid = uuidAttribute(parser, "uuid");
		RunnerKey key = new RunnerKey(eventId, uuid);

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				skip(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "remove");
		return key;
	}

}
