/*
 * Holds an immutable search request: the typed text plus the event, race, group and type filters
 * copied from QueryOptions. isValidForSubQuery decides whether results fetched for one query can
 * be reused and filtered locally for another.
 */
package net.fenrozo.racedata.search;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

public final class Query {
	public final String text;
	public final int eventId, raceId, groupId;
	public final boolean people, clubs, charities;
	
	public Query(String text, QueryOptions options) {
		this.text = text;
		this.eventId = options.eventId;
		this.raceId = options.raceId;
		this.groupId = options.groupId;
		this.people = options.people;
		this.clubs = options.clubs;
		this.charities = options.charities;
	}
	
	@Override
	public String toString() {
		return String.format("[Query: %s (event=%d race=%d group=%d people=%s clubs=%s charities=%s)]",
				text,
				Integer.valueOf(eventId), Integer.valueOf(raceId), Integer.valueOf(groupId),
				String.valueOf(people), String.valueOf(clubs), String.valueOf(charities));
	}
	
	boolean isValidForUserEnteredText(String enteredText) {
		boolean valid;
		// BigInteger compares digit strings of any length without overflow, so "007" and "7" count
		// as equal.
		if (StringUtils.isNumeric(this.text) && StringUtils.isNumeric(enteredText)) {
			// if they're both numbers, then they both have to match for one to be a substring of another
			valid = new BigInteger(this.text).equals(new BigInteger(enteredText));
		} else {
			// A previous text that is a prefix of the new one covers it, e.g. "smi" covers
			// "smith"; a null previous text covers nothing.
			valid = (this.text != null && enteredText.startsWith(this.text));
		}
		return valid;
	}

	public boolean isValidForSubQuery(Query subquery) {
		return
				this.eventId == subquery.eventId &&
				this.raceId == subquery.raceId &&
				this.groupId == subquery.groupId &&
				this.people == subquery.people &&
				this.clubs == subquery.clubs &&
				this.charities == subquery.charities &&
				this.isValidForUserEnteredText(subquery.text);
	}
}
