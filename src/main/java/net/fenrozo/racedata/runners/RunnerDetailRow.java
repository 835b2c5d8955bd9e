/*
 * One text, value and caption row inside a runner detail section; RunnerXmlParser sets the fields
 * directly from the detailRow attributes.
 */
package net.fenrozo.racedata.runners;

public class RunnerDetailRow {

    String text;
    String value;
    String valueCaption;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getValueCaption() {
        return valueCaption;
    }
}
