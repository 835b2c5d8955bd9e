/*
 * A titled row that always owns its own newly created navigation item.
 */
package net.fenrozo.racedata.navigation;

public class NavigationRow {
	public String title;
	
	public final NavigationItem item;


	public NavigationRow() {
		item = new NavigationItem();
	}
}
