/*
 * Maps the three result list filters to their text codes. parseString gives null for null text and
 * throws IllegalArgumentException for text matching no code, such as "Men".
 */
package net.fenrozo.racedata.results;

public enum ResultListFilter {
	ALL("all"),
	MEN("men"),
	WOMEN("women");
	
	private final String value;
	
	private ResultListFilter(String value) {
		this.value = value;
	}
	
	public static ResultListFilter parseString(String text) {
		if (text != null) {
			for (ResultListFilter f : ResultListFilter.values()) {
				if (text.equals(f.value)) {
					return f;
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
