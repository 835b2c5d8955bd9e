/*
 * Identifies the live data feed for one user id and serves as the key for the Updater. Equality
 * and hash depend only on userId, and the Parcelable form stores just that string.
 */
package net.fenrozo.racedata.live;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenrozo.racedata.Resource;

public class LiveDataResource implements Resource<LiveData> {

  public final String userId;

  public LiveDataResource(String userId) {
    this.userId = userId;
  }

  @Override
  public int hashCode() {
    return userId.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof LiveDataResource))
      return false;

    // Two instances with the same userId are equal, for example one rebuilt from a Parcel and the
    // original it came from.
    return userId.equals(((LiveDataResource) o).userId);
  }

  @Override
  public String getPath() {
    // For userId "abc" this yields "/apps/abc/live".
    return String.format("/apps/%s/live", userId);
  }

  @Override
  public String toString() {
    return "[LiveDataResource: " + userId + "]";
  }

  public static final Parcelable.Creator<LiveDataResource> CREATOR = new Parcelable.Creator<LiveDataResource>() {
    @Override
    public LiveDataResource createFromParcel(Parcel in) {
      // Reads back the single string that writeToParcel wrote.
      String userId = in.readString();
      return new LiveDataResource(userId);
    }

    @Override
    public LiveDataResource[] newArray(int size) {
      return new LiveDataResource[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(userId);
  }
}
