package net.fenrozo.racedata.news;

import java.util.List;

/**
 * The sorted news items and the message that says when the live news was last fetched.
 */
public class NewsData {
	/**
	 * Stays null until setItems, and the given list is held as is, not copied.
	 */
	private List<NewsItem> items;
	private String updatedMessage;

	public List<NewsItem> getItems() {
		return items;
	}

	public void setItems(List<NewsItem> items) {
		this.items = items;
	}

	public String getUpdatedMessage() {
		return updatedMessage;
	}

	public void setUpdatedMessage(String updatedMessage) {
		this.updatedMessage = updatedMessage;
	}
}
