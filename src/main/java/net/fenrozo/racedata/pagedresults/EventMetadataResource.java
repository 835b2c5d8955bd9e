/*
 * Identifies an event's metadata by event id alone. It maps the id to the relative path
 * /events/<id>/meta.json and passes through an Android Parcel as one int. equals and hashCode both
 * use only eventId, so two instances for the same event are interchangeable as map keys.
 */
package net.fenrozo.racedata.pagedresults;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenrozo.racedata.Resource;

public class EventMetadataResource implements Resource<EventMetadata> {

  public final int eventId;

  public EventMetadataResource(final int eventId) {
    this.eventId = eventId;
  }

  @Override
  public int hashCode() {
    int hash = 17;
    // For example, eventId 5 gives 37 * 17 + 5 = 634.
    hash = (37 * hash) + this.eventId;
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    if (o == this) {
      result = true;
    }
    else if (!(o instanceof EventMetadataResource)) {
      result = false;
    }
    else {
      final EventMetadataResource that = (EventMetadataResource) o;
      result = this.eventId == that.eventId;
    }
    return result;
  }

  @Override
  public String toString() {
    // Returning the path makes log output show the exact resource requested.
    return getPath();
  }

  @Override
  public String getPath() {
    return String.format("/events/%d/meta.json", eventId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The parcel holds only eventId, and createFromParcel reads back exactly that one int.
    dest.writeInt(eventId);
  }

  public static final Parcelable.Creator<EventMetadataResource> CREATOR
    = new Parcelable.Creator<EventMetadataResource>() {
    public EventMetadataResource createFromParcel(Parcel in) {
      int eventId = in.readInt();
      return new EventMetadataResource(eventId);
    }

    public EventMetadataResource[] newArray(int size) {
      return new EventMetadataResource[size];
    }
  };
}
