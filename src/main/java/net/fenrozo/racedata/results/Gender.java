package net.fenrozo.racedata.results;

public enum Gender {
	MALE("male"),
	FEMALE("female");

	private final String value;

	private Gender(String value) {
		this.value = value;
	}

	/**
	 * Null gives null, and anything but "male" or "female" throws.
	 */
	public static Gender parseString(String text) {
		if (text != null) {
			for (Gender g : values()) {
				// Matching is exact and case-sensitive, so "Male" throws.
				if (text.equals(g.value)) {
					return g;
				}
			}
			throw new IllegalArgumentException();
		}
		return null;
	}

	/**
	 * Gives back the lowercase text that parseString accepts.
	 */
	public String stringValue() {
		return this.value;
	}
}
