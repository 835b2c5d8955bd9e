/*
 * Mutable filter settings copied field by field into a new Query.
 */
package net.fenrozo.racedata.search;

public class QueryOptions {
	public int eventId;
	public int raceId;
	public int groupId;
	public boolean people;
	public boolean clubs;
	public boolean charities;
}
