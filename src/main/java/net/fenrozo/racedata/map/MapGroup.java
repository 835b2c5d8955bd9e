/*
 * A named group of map items; items start as an immutable empty list.
 */
package net.fenrozo.racedata.map;

import java.util.Collections;
import java.util.List;

public class MapGroup {
	public String groupId;
	public String name;
	
	public List<MapItem> items = Collections.emptyList();
	
}
