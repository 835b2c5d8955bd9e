package net.fenrozo.racedata;

import java.io.IOException;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the XML parsers: attribute readers that give a default for an absent attribute, and a
 * skip of whole elements.
 */
public abstract class AbstractXmlParser {
	// The parsers turn namespaces off, so a null namespace matches every element.
	protected static final String NAMESPACE = null;

	protected String stringAttribute(XmlPullParser parser, String name) {
		return parser.getAttributeValue(NAMESPACE, name);
	}

	protected int intAttribute(XmlPullParser parser, String name) {
		String value = stringAttribute(parser, name);
		// An absent attribute reads as 0, while a present but non-numeric one throws
		// NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	protected UUID uuidAttribute(XmlPullParser parser, String name) {
		String value = stringAttribute(parser, name);
		// Absent gives null, while a malformed value throws IllegalArgumentException from
		// UUID.fromString.
		return value == null ? null : UUID.fromString(value);
	}

	protected boolean booleanAttribute(XmlPullParser parser, String name) {
		// Absent, or any value other than "true" in any letter case, reads as false.
		return Boolean.parseBoolean(stringAttribute(parser, name));
	}

	protected float floatAttribute(XmlPullParser parser, String name) {
		String value = stringAttribute(parser, name);
		// An absent attribute reads as 0.
		return value == null ? 0 : Float.parseFloat(value);
	}

	protected double doubleAttribute(XmlPullParser parser, String name) {
		String value = stringAttribute(parser, name);
		return value == null ? 0 : Double.parseDouble(value);
	}

	/**
	 * Consumes the current element with its whole subtree and leaves the parser on its END_TAG.
	 */
	protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Fails unless the parser is on a start tag, which is why the count starts at 1 for that
		// element.
		parser.require(XmlPullParser.START_TAG, NAMESPACE, null);
		int depth = 1;
		// Over <a><b/>x</a> depth goes 1, 2, 1, 0 and stops on </a>; text and other events leave
		// it unchanged.
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
