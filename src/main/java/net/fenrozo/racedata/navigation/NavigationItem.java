/*
 * One navigation target whose type decides which fields apply: event and race ids for results, a
 * page, an info item, or a link url.
 */
package net.fenrozo.racedata.navigation;

import net.fenrozo.racedata.base.Page;
import net.fenrozo.racedata.info.InfoItem;

public class NavigationItem {
	public enum Type {
		MAP("map"),
		RESULTS("results"),
		PAGE("page"),
		INFO("info"),
		LINK("link");
		
		private final String s;
		
		private Type(String s) {
			this.s = s;
		}
		
		/**
		 * Matches the lowercase strings exactly; null gives null, and any other unknown string
		 * throws IllegalArgumentException.
		 */
		public static Type parseString(String s) {
			if(s != null) {
				for(Type type : Type.values()) {
					if(s.equals(type.s)) {
						return type;
					}
				}
				throw new IllegalArgumentException();
			} else {
				return null;
			}
		}
	}
	
	public Type type;
	
	// for RESULTS
	public int eventId;
	public int raceId;
	
	// for PAGE
	public Page page;

	// for INFO
	public InfoItem infoItem;
	
	// for LINK
	public String url;
	
}
