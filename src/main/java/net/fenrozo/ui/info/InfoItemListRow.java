/*
 * Mutable holder for one displayed row: type selects the adapter's layout, the text fields hold
 * content, and selectionHandler holds the click action. The factories go through a private
 * constructor that sets only type, text, subtitle and handler. The public no-argument constructor
 * lets callers assign fields directly, as the fragment does.
 */
package net.fenrozo.ui.info;

public class InfoItemListRow {

  public static final InfoItemListRow sectionTitleRow() {
    return sectionTitleRow(null);
  }

  public static final InfoItemListRow sectionTitleRow(String title) {
    return new InfoItemListRow(Type.SECTION_TITLE, title, null, null);
  }

  public static final InfoItemListRow normalRow(String text) {
    return normalRow(text, null);
  }

  public static final InfoItemListRow normalRow(String text, InfoItemListSelectionHandler selectionHandler) {
    return new InfoItemListRow(Type.NORMAL, text, null, selectionHandler);
  }

  public static final InfoItemListRow descriptionRow(String text) {
    return new InfoItemListRow(Type.DESCRIPTION, text, null, null);
  }

  public static final InfoItemListRow subtitleRow(String text, String subtitle) {
    return subtitleRow(text, subtitle, null);
  }

  public static final InfoItemListRow subtitleRow(String text, String subtitle, InfoItemListSelectionHandler selectionHandler) {
    // The adapter renders SUBTITLE through its fallback branch, showing the subtitle as the second
    // line when value is null.
    return new InfoItemListRow(Type.SUBTITLE, text, subtitle, selectionHandler);
  }

	public enum Type {
		NORMAL,
    SUBTITLE,
    DESCRIPTION,
    SECTION_TITLE,
    IMAGE  };

	/**
	 * The NORMAL default means a row built with the no-argument constructor and never assigned a
	 * type still renders as plain text.
	 */
	public Type type = Type.NORMAL;
  public String text;
  public String subtitle;
  public String value;
  public String valueCaption;
  public String imageUrl;
	public InfoItemListSelectionHandler selectionHandler;

  public InfoItemListRow() {
  }

  private InfoItemListRow(Type type, String text, String subtitle, InfoItemListSelectionHandler selectionHandler) {
    this.type = type;
    this.text = text;
    this.subtitle = subtitle;
    this.selectionHandler = selectionHandler;
  }
}
