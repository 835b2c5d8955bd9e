/*
 * A menu section's rows, which start as an immutable empty list.
 */
package net.fenrozo.racedata.navigation;

import java.util.Collections;
import java.util.List;

public class NavigationSection {
	public List<NavigationRow> rows = Collections.emptyList();
	
}
