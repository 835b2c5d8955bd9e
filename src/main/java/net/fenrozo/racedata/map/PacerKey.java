/*
 * A value key made of event, race and pacer ids that works in hash maps, because equality and hash
 * both depend on exactly these three fields.
 */
package net.fenrozo.racedata.map;

/**
 * Immutable key which uniquely identifies pacer
 */
public final class PacerKey {
	public final int eventId;
	public final int raceId;
	public final int pacerId;

	
	public PacerKey(int eventId, int raceId, int pacerId) {
		this.eventId = eventId;
		this.raceId = raceId;
		this.pacerId = pacerId;
	}

		
	/**
	 * Folds the ids in order, e.g. for (1,2,3): 17*37+1=630, 630*37+2=23312, 23312*37+3=862547;
	 * larger ids simply wrap on int overflow.
	 */
	@Override
	public int hashCode() {
		// see Effective Java
		final int hash = 17;
		final int mul = 37;
		int res = hash;
		res = res * mul + eventId;
		res = res * mul + raceId;
		res = res * mul + pacerId;
		return res;
	}
	

	@Override
	public boolean equals(Object o) {
		// Checks identity first; otherwise the object must be a PacerKey with all three ids equal.
		boolean res = (o == this);
		if(!res) {
			res = (o instanceof PacerKey);
			if(res) {
				PacerKey x = (PacerKey)o;
				res = (eventId == x.eventId);
				res = res && (raceId == x.raceId);
				res = res && (pacerId == x.pacerId);
			}
		}
		return res;
	}
	
	
	/**
	 * Renders the ids separated by slashes, e.g. [1/2/3].
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(eventId);
		sb.append("/");
		sb.append(raceId);
		sb.append("/");
		sb.append(pacerId);
		sb.append("]");
		return sb.toString();
	}
}
