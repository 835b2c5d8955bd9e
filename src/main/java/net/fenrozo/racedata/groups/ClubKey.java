/*
 * Identifies one club's detail resource by event id and UUID, supplying its request path and value
 * identity. Parcelling writes the event id then the UUID as text, and CREATOR reads them in the
 * same order.
 */
package net.fenrozo.racedata.groups;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import net.fenrozo.racedata.Resource;

/**
 * Resource which represents a club group.
 */
public class ClubKey implements Resource<ClubDetail> {
	public static final Parcelable.Creator<ClubKey> CREATOR = new Parcelable.Creator<ClubKey>() {
		@Override
		public ClubKey createFromParcel(Parcel in) {
			int eventId = in.readInt();
			UUID uuid = UUID.fromString(in.readString());
			return new ClubKey(eventId, uuid);
		}

		@Override
		public ClubKey[] newArray(int size) {
			return new ClubKey[size];
		}
	};
	public final int eventId;
	public final UUID uuid;

	public ClubKey(int eventId, UUID uuid) {
		this.eventId = eventId;
		this.uuid = uuid;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares; event 5 gives (5 + 629) * 37 = 23458 plus
		// the UUID hash, wrapping on int overflow.
		return (this.eventId + 629) * 37 + this.uuid.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o != this) {
			if (!(o instanceof ClubKey)) {
				result = false;
			} else {
				ClubKey that = (ClubKey)o;
				if (this.eventId != that.eventId || !this.uuid.equals(that.uuid)) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "[" + this.eventId + "/" + this.uuid + "]";
	}

	@Override
	public String getPath() {
		// The UUID is formatted through its toString, giving for event 5 the text /events/5/clubs/
		// and then that UUID text.
		return String.format("/events/%d/clubs/%s", this.eventId, this.uuid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.eventId);
		dest.writeString(this.uuid.toString());
	}
}
