/*
 * Holds one news item's fields as plain mutable properties filled by setters. Its identity rests
 * on the key alone, so two items with the same key are equal and hash alike even when their text,
 * style or times differ.
 */
package net.fenrozo.racedata.news;

import net.fenrozo.racedata.runners.RunnerKey;

/**
 * One news item, live or personal; items are equal when their keys are.
 */
public class NewsItem {
	private NewsKey key;
	private NewsItemStyle style;
	private long timestamp; // ms
	private String text;
	private String date;
	private String time;
	private String linkUrl;
	private String imageUrl;
	/**
	 * The parsing test expects a runner's personal news to carry that runner's own key here.
	 */
	private RunnerKey runnerKey;

	public NewsKey getKey() {
		return key;
	}

	public void setKey(NewsKey key) {
		this.key = key;
	}

	public NewsItemStyle getStyle() {
		return style;
	}

	public void setStyle(NewsItemStyle style) {
		this.style = style;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public RunnerKey getRunnerKey() {
		return runnerKey;
	}

	public void setRunnerKey(RunnerKey runnerKey) {
		this.runnerKey = runnerKey;
	}

	@Override
	public int hashCode() {
		// A null key hashes to 0, which matches equals, where two null keys count as equal.
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof NewsItem))
			return false;
		NewsKey other = ((NewsItem) o).key;
		// A null key equals only another null key, and a non-null key defers to NewsKey.equals, so
		// no other field is compared.
		return key == null ? other == null : key.equals(other);
	}
}
