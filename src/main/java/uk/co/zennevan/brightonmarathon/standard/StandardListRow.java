/*
 * Immutable value type describing one row for StandardListAdapter: a layout type, the main text,
 * an optional subtitle and an optional selection callback. The constructor is private, so rows are
 * built only through the static factories, and each factory fixes the type and leaves unused
 * fields null.
 */
package uk.co.zennevan.brightonmarathon.standard;

public class StandardListRow {
    public enum Type {
        NORMAL,
        SUBTITLE,
        DESCRIPTION,
        SEPARATOR
    }

    public final Type type;
    public final String text;
    public final String subtitle;
    /**
     * Null for separator and description rows, and for the normal or subtitle rows built without a
     * handler.
     */
    public final StandardListSelectionHandler selectionHandler;


    // Factory methods

    public static final StandardListRow separatorRow() {
        // A separator with null text, so its label view is given no text.
        return separatorRow(null);
    }

    public static final StandardListRow separatorRow(String text) {
        return new StandardListRow(Type.SEPARATOR, text, null, null);
    }

    public static final StandardListRow normalRow(String text) {
        return normalRow(text, null);
    }

    public static final StandardListRow normalRow(String text, StandardListSelectionHandler selectionHandler) {
        return new StandardListRow(Type.NORMAL, text, null, selectionHandler);
    }

    public static final StandardListRow descriptionRow(String text) {
        // Description rows never carry a handler, since this factory passes null.
        return new StandardListRow(Type.DESCRIPTION, text, null, null);
    }

    public static final StandardListRow subtitleRow(String text, String subtitle) {
        return subtitleRow(text, subtitle, null);
    }

    public static final StandardListRow subtitleRow(String text, String subtitle, StandardListSelectionHandler selectionHandler) {
        return new StandardListRow(Type.SUBTITLE, text, subtitle, selectionHandler);
    }


    // Constructor

    private StandardListRow(Type type, String text, String subtitle, StandardListSelectionHandler selectionHandler) {
        this.type = type;
        this.text = text;
        this.subtitle = subtitle;
        this.selectionHandler = selectionHandler;
    }
}
