/*
 * A pacer with its identifying key, name, kind and estimated location; the nested enum maps each
 * kind to and from its lowercase string.
 */
package net.fenrozo.racedata.map;

import net.fenrozo.racedata.route.EstimatedLocationData;

public class Pacer {
	public enum Type {
		NORMAL("normal"),
		LEADER("leader");
		
		private final String s;
		
		private Type(String s) {
			this.s = s;
		}
		
		/**
		 * Null gives null, and a non-null string that matches no kind throws
		 * IllegalArgumentException.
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
		
		public String stringValue() {
			return s;
		}
	}

	
	public PacerKey pacerKey;
	public String name;
	public Type type;
	
	public EstimatedLocationData locationData;
	
}
