/*
 * Identifies one charity's detail resource by event id and UUID, and gives its request path and
 * value identity. As a Parcelable, writeToParcel writes the event id then the UUID text and
 * CREATOR reads them back in that order, so both sides must change together.
 */
package net.fenrozo.racedata.groups;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import net.fenrozo.racedata.Resource;

/**
 * Resource which represents a charity group.
 */
public class CharityKey implements Resource<CharityDetail> {
	public static final Parcelable.Creator<CharityKey> CREATOR = new Parcelable.Creator<CharityKey>() {
		@Override
		public CharityKey createFromParcel(Parcel in) {
			int eventId = in.readInt();
			UUID uuid = UUID.fromString(in.readString());
			return new CharityKey(eventId, uuid);
		}

		@Override
		public CharityKey[] newArray(int size) {
			return new CharityKey[size];
		}
	};
	public final int eventId;
	public final UUID uuid;

	public CharityKey(int eventId, UUID uuid) {
		this.eventId = eventId;
		this.uuid = uuid;
	}

	@Override
	public int hashCode() {
		// Mixes both fields that equals compares, so equal keys hash alike; event 3 gives (3 +
		// 629) * 37 = 23384 plus the UUID hash.
		return (this.eventId + 629) * 37 + this.uuid.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o != this) {
			if (!(o instanceof CharityKey)) {
				result = false;
			} else {
				CharityKey that = (CharityKey)o;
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
		// Event 12 yields /events/12/charities/ followed by the UUID text.
		return String.format("/events/%d/charities/%s", this.eventId, this.uuid.toString());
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
