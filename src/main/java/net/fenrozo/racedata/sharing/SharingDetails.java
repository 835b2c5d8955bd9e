package net.fenrozo.racedata.sharing;

/**
 * The title and text to share about a runner.
 */
public class SharingDetails {
	/**
	 * Fixed at construction with no setters, and null is not rejected.
	 */
	private final String title;
	private final String text;

	public SharingDetails(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
