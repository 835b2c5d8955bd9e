/*
 * The display style of a news item, each tied to a lowercase string.
 */
package net.fenrozo.racedata.news;

public enum NewsItemStyle {
	BASIC("basic"),
	TOP("top"),
	PERSONAL("personal"),
	TWEET("tweet");
	
	private final String s;
	
	private NewsItemStyle(String s) {
		this.s = s;
	}
	
	/**
	 * Exact match only; null gives null, and unknown strings throw IllegalArgumentException.
	 */
	public static NewsItemStyle parseString(String s) {
		if(s != null) {
			for(NewsItemStyle style : NewsItemStyle.values()) {
				if(s.equals(style.s)) {
					return style;
				}
			}
			throw new IllegalArgumentException();
		} else {
			return null;
		}
	}
}
