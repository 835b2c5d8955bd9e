/*
 * Names the historic leaderboard of one event as a resource the updater can fetch. The event id is
 * its only state, and it sets the path, equality, hash and parcel form.
 */
package net.fenrozo.racedata.results;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenrozo.racedata.Resource;

public class LeaderboardResource implements Resource<LeaderboardResultListSet> {
	/**
	 * Reads back the one int that writeToParcel writes, so both sides must keep the same single
	 * field.
	 */
	public static final Parcelable.Creator<LeaderboardResource> CREATOR = new Parcelable.Creator<LeaderboardResource>() {
		@Override
		public LeaderboardResource createFromParcel(Parcel in) {
			int eventId = in.readInt();
			return new LeaderboardResource(eventId);
		}
		
		@Override
		public LeaderboardResource[] newArray(int size) {
			return new LeaderboardResource[size];
		}
	};
	
	public final int eventId;
	
	public LeaderboardResource(int eventId) {
		this.eventId = eventId;
	}
	
	@Override
	public int hashCode() {
		// Equal event ids give equal hashes, as equals needs; e.g. event 7 hashes to 636.
		return eventId + 629;
	}
	
	@Override
	public boolean equals(Object o) {
		// The same instance, or any other LeaderboardResource with the same event id, is equal;
		// null and other types fail the instanceof test and are unequal.
		boolean eq = true;
		if (o != this) {
			if (!(o instanceof LeaderboardResource)) {
				eq = false;
			} else {
				LeaderboardResource that = (LeaderboardResource)o;
				eq &= (this.eventId == that.eventId);
			}
		}
		return eq;
	}
	
	@Override
	public String toString() {
		return "[LeaderboardResource: event=" + eventId + "]";
	}
	
	@Override
	public String getPath() {
		return String.format("/events/%d/old-leaderboard", eventId);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eventId);
	}
}
