/*
 * Maps the overall, gender and category list types to their text codes. parseString gives null for
 * null text and throws IllegalArgumentException for unknown text.
 */
package net.fenrozo.racedata.results;

public enum ResultListType {
	OVERALL("overall"),
	GENDER("gender"),
	CATEGORY("category");
	
	private final String value;
	
	private ResultListType(String value) {
		this.value = value;
	}
	
	public static ResultListType parseString(String text) {
		if (text != null) {
			for (ResultListType t : values()) {
				if (text.equals(t.value)) {
					return t;
				}
			}
			throw new IllegalArgumentException();
		}
		return null;
	}
	
	public String stringValue() {
		return this.value;
	}
}
