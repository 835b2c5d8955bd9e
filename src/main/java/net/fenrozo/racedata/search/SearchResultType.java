/*
 * Maps each result type to a text label and the integer code used in search JSON; parseString
 * returns null for a null label, and both parsers throw IllegalArgumentException for unknown
 * input.
 */
package net.fenrozo.racedata.search;

public enum SearchResultType {
	PERSON ("person", 0),
	CLUB ("club", 1),
	CHARITY ("charity", 2);
	
	private final String label;
	private final int code;
	SearchResultType(String label, int code) {
		this.label = label;
		this.code = code;
	}
	
	public static SearchResultType parseString(String label) {
		SearchResultType retval;
		if (label != null) {
			retval = null;
			for (SearchResultType t : values()) {
				if (label.equals(t.label)) {
					retval = t;
					break;
				}
			}
			if (retval == null) {
				throw new IllegalArgumentException();
			}
		} else {
			retval = null;
		}
		return retval;
	}
	
	/**
	 * Used by LowLevelSearchTask.parse on each result's "type" field, e.g. 1 gives CLUB.
	 */
	public static SearchResultType parseInt(int intValue) {
		SearchResultType retval = null;
		for (SearchResultType t : values()) {
			if (intValue == t.code) {
				retval = t;
				break;
			}
		}
		if (retval == null) {
			throw new IllegalArgumentException();
		}
		return retval;
	}
}
