/*
 * Identifies a runner by event id and UUID. It serves as the Resource key whose getPath gives the
 * request path, and as a Parcelable that can travel inside Intents. equals and hashCode both use
 * only these two fields, so keys built separately for the same runner match in hash-based
 * collections.
 */
package net.fenrozo.racedata.runners;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.UUID;

import net.fenrozo.racedata.Resource;

public final class RunnerKey implements Resource<Runner> {

    public final int eventId;
    public final UUID uuid;

    public RunnerKey(int eventId, UUID uuid) {
        this.eventId = eventId;
        this.uuid = uuid;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37*result + eventId;
        // uuid must be non-null; a null uuid makes this call and equals throw
        // NullPointerException.
        result = 37*result + uuid.hashCode();

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        if(!(o instanceof RunnerKey)) {
            return false;
        }
        RunnerKey that = (RunnerKey)o;
        return this.eventId == that.eventId && this.uuid.equals(that.uuid);
    }

    @Override
    public String toString() {
        return "[" + eventId + "/" + uuid + "]";
    }

    @Override
    public String getPath() {
        // For event 12 and a uuid U, this gives "/events/12/entrants/U", where U is the UUID's
        // standard string form.
        return String.format("/events/%d/entrants/%s", eventId, uuid.toString());
    }

    public static final Parcelable.Creator<RunnerKey> CREATOR = new Parcelable.Creator<RunnerKey>() {
        @Override
        public RunnerKey createFromParcel(Parcel in) {
            // Fields are read in the same order writeToParcel writes them, the int first and then
            // the ParcelUuid. Changing one side without the other corrupts the key.
            int eventId = in.readInt();
            // This class's loader is passed so that the ParcelUuid can be found when the key is
            // unparcelled.
            ParcelUuid uuid = (ParcelUuid) in.readParcelable(RunnerKey.class.getClassLoader());
            return new RunnerKey(eventId, uuid.getUuid());
        }

        @Override
        public RunnerKey[] newArray(int size) {
            return new RunnerKey[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventId);
        // UUID is not Parcelable itself, so it is wrapped in a ParcelUuid.
        dest.writeParcelable(new ParcelUuid(uuid), flags);
    }
}
