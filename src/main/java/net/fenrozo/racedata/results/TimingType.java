/*
 * Maps chip and gun timing to a text code and a number. parseString accepts either form, so "gun"
 * and "1" both give GUN. It returns null for null text and throws IllegalArgumentException for
 * anything else.
 */
package net.fenrozo.racedata.results;

public enum TimingType {
	CHIP("chip", 0),
	GUN("gun", 1);

	private final String value;
	private final int i;
	
	private TimingType(String value, int i) {
		this.value = value;
		this.i = i;
	}
	
	public static TimingType parseString(String text) {
		if (text != null) {
			for (TimingType t : values()) {
				if (text.equals(t.value) || text.equals(String.valueOf(t.i))) {
					return t;
				}
			}
			throw new IllegalArgumentException();
		}
		return null;
	}
	
	/**
	 * Only 0 and 1 are known numbers; any other value throws IllegalArgumentException.
	 */
	public static TimingType parseInt(int i) {
		for (TimingType t : values()) {
			if (t.i == i) {
				return t;
			}
		}
		throw new IllegalArgumentException();
	}
	
	public int intValue() {
		return this.i;
	}
	
	public String stringValue() {
		return this.value;
	}
}
