/*
 * Identifies one result list for a race checkpoint: its list type and timing, plus event, race and
 * checkpoint ids. Gender lists also carry a gender, and category lists a category id. The three
 * factory methods give gender and categoryId fixed values wherever the type doesn't use them, so
 * equal requests produce equal keys. Keys compare by value and pass through an Android Parcel,
 * with each enum written as its string value.
 */
package net.fenrozo.racedata.pagedresults;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenrozo.racedata.results.Gender;
import net.fenrozo.racedata.results.ResultListType;
import net.fenrozo.racedata.results.TimingType;

import org.apache.commons.lang3.ObjectUtils;

public class PagedResultsKey implements Parcelable {

  public final ResultListType type;
  public final TimingType timing;
  public final int eventId;
  public final int raceId;
  public final int checkpointId;
  public final Gender gender;
  public final int categoryId;

  public PagedResultsKey(ResultListType type, TimingType timing, int eventId, int raceId, int checkpointId, Gender gender, final int categoryId) {
    this.type = type;
    this.timing = timing;
    this.eventId = eventId;
    this.raceId = raceId;
    this.checkpointId = checkpointId;
    this.gender = gender;
    this.categoryId = categoryId;
  }

  public static PagedResultsKey createForOverallResults(int eventId, int raceId, int checkpointId, TimingType timing) {
    // Sets gender to null and categoryId to 0, the same values the other factories use for fields
    // they leave unset, keeping equals and hashCode consistent.
    return new PagedResultsKey(ResultListType.OVERALL, timing, eventId, raceId, checkpointId, null, 0);
  }

  public static PagedResultsKey createForGenderResults(int eventId, int raceId, int checkpointId, TimingType timing, Gender gender) {
    return new PagedResultsKey(ResultListType.GENDER, timing, eventId, raceId, checkpointId, gender, 0);
  }

  public static PagedResultsKey createForCategoryResults(int eventId, int raceId, int checkpointId, TimingType timing, final int categoryId) {
    // Only the category id varies here; gender stays null as in overall keys.
    return new PagedResultsKey(ResultListType.CATEGORY, timing, eventId, raceId, checkpointId, null, categoryId);
  }

  @Override
  public int hashCode() {
    int hash = 17;
    // type and timing must be non-null, or hashCode throws. gender may be null, and
    // ObjectUtils.hashCode maps null to 0.
    hash = (37 * hash) + this.type.hashCode();
    hash = (37 * hash) + this.timing.hashCode();
    hash = (37 * hash) + this.eventId;
    hash = (37 * hash) + this.raceId;
    hash = (37 * hash) + this.checkpointId;
    hash = (37 * hash) + ObjectUtils.hashCode(this.gender);
    hash = (37 * hash) + this.categoryId;
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    if (o == this) {
      result = true;
    }
    else if (!(o instanceof PagedResultsKey)) {
      result = false;
    }
    else {
      final PagedResultsKey that = (PagedResultsKey) o;
      // Enums are compared by identity, which is exact for enum constants. A null gender equals
      // only another null gender.
      result = (this.type == that.type)
        && (this.timing == that.timing)
        && (this.eventId == that.eventId)
        && (this.raceId == that.raceId)
        && (this.checkpointId == that.checkpointId)
        && (this.gender == that.gender)
        && (this.categoryId == that.categoryId);
    }
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type.stringValue());
    dest.writeString(timing.stringValue());
    dest.writeInt(eventId);
    dest.writeInt(raceId);
    dest.writeInt(checkpointId);
    // A key without a gender writes a null string, so every key writes the same fields in the same
    // order.
    dest.writeString((gender != null) ? gender.stringValue() : null);
    dest.writeInt(categoryId);
  }

  public static final Parcelable.Creator<PagedResultsKey> CREATOR
    = new Parcelable.Creator<PagedResultsKey>() {
    @Override
    public PagedResultsKey createFromParcel(Parcel in) {
      // type and timing are read back with parseString, the inverse of the written stringValue().
      final ResultListType type = ResultListType.parseString(in.readString());
      final TimingType timing = TimingType.parseString(in.readString());
      final int eventId = in.readInt();
      final int raceId = in.readInt();
      final int checkpointId = in.readInt();
      // Reads the possibly null gender string. The read order here must match the write order in
      // writeToParcel field for field.
      final Gender gender = Gender.parseString(in.readString());
      final int categoryId = in.readInt();
      return new PagedResultsKey(type, timing, eventId, raceId, checkpointId, gender, categoryId);
    }

    public PagedResultsKey[] newArray(int size) {
      return new PagedResultsKey[size];
    }
  };

}
