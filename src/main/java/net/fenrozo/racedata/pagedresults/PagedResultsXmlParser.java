/*
 * Parses an XML page of results into an unmodifiable list of ResultRow objects. The root list
 * element carries the event id, which is joined with each row's uuid attribute to form a
 * RunnerKey. Every child element other than row is skipped. parse closes the input stream in a
 * finally block, so the stream is closed even when parsing throws.
 */
package net.fenrozo.racedata.pagedresults;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fenrozo.racedata.AbstractXmlParser;
import net.fenrozo.racedata.results.ResultRow;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.update.UpdateParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PagedResultsXmlParser extends AbstractXmlParser implements UpdateParser<List<ResultRow>> {

  private final static PagedResultsXmlParser instance = new PagedResultsXmlParser();

  public static PagedResultsXmlParser getInstance() {
    return instance;
  }

  @Override
  public List<ResultRow> parse(InputStream in) throws XmlPullParserException, IOException {
    try {
      XmlPullParser parser = Xml.newPullParser();
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      // A null encoding lets the parser take the encoding from the document.
      parser.setInput(in, null);
      // Moves past any leading whitespace to the root start tag, which readList then requires to
      // be "list".
      parser.nextTag();
      return readList(parser);
    }
    finally {
      in.close();
    }
  }

  private List<ResultRow> readList(XmlPullParser p) throws XmlPullParserException, IOException {
    p.require(XmlPullParser.START_TAG, NAMESPACE, "list");
    int eventId = intAttribute(p, "event");

    List<ResultRow> rows = new ArrayList<ResultRow>();
    // Each row and each skipped element consumes its own end tag, so the first END_TAG reached
    // here is the closing list tag. Text and other non-start events are passed over.
    while (p.next() != XmlPullParser.END_TAG) {
      if (p.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      String name = p.getName();
      if (name.equals("row")) {
        rows.add(readRow(p, eventId));
      }
      else {
        skip(p);
      }
    }
    // The returned list can't be modified, so callers share pages without copying them.
    return Collections.unmodifiableList(rows);
  }

  private ResultRow readRow(XmlPullParser p, int eventId) throws XmlPullParserException, IOException {
    p.require(XmlPullParser.START_TAG, NAMESPACE, "row");
    ResultRow row = new ResultRow();
    row.bib = intAttribute(p, "bib");
    UUID uuid = uuidAttribute(p, "uuid");
    // Rows have no event attribute of their own; the event id from the list element ties each uuid
    // to its event.
    row.runnerKey = new RunnerKey(eventId, uuid);
    row.pos = intAttribute(p, "pos");
    row.name = stringAttribute(p, "name");
    row.time = stringAttribute(p, "time");
    row.diff = stringAttribute(p, "diff");
    // Rows hold all their data in attributes. nextTag must land on the closing row tag, so a row
    // with child elements or text makes parsing throw.
    p.nextTag();
    p.require(XmlPullParser.END_TAG, NAMESPACE, "row");
    return row;
  }

}
