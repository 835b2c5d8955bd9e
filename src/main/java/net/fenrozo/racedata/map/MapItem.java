/*
 * One map marker: group and item ids, latitude and longitude, titles, and attached info.
 */
package net.fenrozo.racedata.map;

import net.fenrozo.racedata.info.InfoItem;

public class MapItem {
	public String groupId;
	public String itemId;
	
	public double latitude;
	public double longitude;
	
	public String title;
	public String subtitle;
	
	public InfoItem info;
	
}
