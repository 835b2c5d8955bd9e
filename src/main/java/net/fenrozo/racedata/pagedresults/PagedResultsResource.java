/*
 * Names one page of a paged result list: a PagedResultsKey plus a start position and a row count.
 * It builds the server path, whose query parameters depend on the list type. equals and hashCode
 * use key, start and length, and the key travels through a Parcel as a nested Parcelable.
 */
package net.fenrozo.racedata.pagedresults;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenrozo.racedata.Resource;
import net.fenrozo.racedata.results.ResultRow;

public class PagedResultsResource implements Resource<List<ResultRow>> {

  public final PagedResultsKey key;

  public final int start;
  public final int length;

  public PagedResultsResource(final PagedResultsKey key, final int start, final int length) {
    this.key = key;
    this.start = start;
    this.length = length;
  }

  @Override
  public int hashCode() {
    int hash = 17;
    // key must be non-null; its own hash is folded in first, which matches equals delegating to
    // key.equals.
    hash = (37 * hash) + this.key.hashCode();
    hash = (37 * hash) + this.start;
    hash = (37 * hash) + this.length;
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    if (o == this) {
      result = true;
    }
    else if (!(o instanceof PagedResultsResource)) {
      result = false;
    }
    else {
      final PagedResultsResource that = (PagedResultsResource) o;
      result = this.key.equals(that.key)
        && this.start == that.start
        && this.length == that.length;
    }
    return result;
  }
  @Override
  public String toString() {
    return String.format(
      "[PagedResultsResource %s/%s %d/%d/%d start=%d length=%d gender=%s category=%d]",
      this.key.type, this.key.timing, this.key.eventId, this.key.raceId, this.key.checkpointId, this.start, this.length, this.key.gender, this.key.categoryId);
  }

  /**
   * Retrieves the remote path which would be used to retrieve a particular
   * paged result list, given the information contained in this resource.
   * <p/>
   * The path is relative to a base URL which refers to the root of all resources on
   * this server.
   *
   * @return path to result resource.
   */
  @Override
  public String getPath() {
    String path;
    // For eventId 3, raceId 2 and checkpointId 7, the base path is
    // /events/3/races/2/checkpoints/7/results/ followed by the type's string value.
    String basePath = String.format(
      "/events/%d/races/%d/checkpoints/%d/results/%s",
      this.key.eventId, this.key.raceId, this.key.checkpointId, this.key.type.stringValue());
    switch (this.key.type) {
      case OVERALL:
        // Overall lists need only timing and paging parameters, for example
        // ?timing_type=<timing>&start=51&length=50.
        path = String.format("%s?timing_type=%s&start=%d&length=%d",
                             basePath, this.key.timing.stringValue(), this.start, this.length);
        break;
      case GENDER:
        // A gender list needs a non-null gender in its key, or stringValue throws a
        // NullPointerException.
        path = String.format("%s?timing_type=%s&gender=%s&start=%d&length=%d",
                             basePath, this.key.timing.stringValue(), this.key.gender.stringValue(), this.start, this.length);
        break;
      case CATEGORY:
        // A category list sends the numeric category id in place of a gender.
        path = String.format("%s?timing_type=%s&category=%d&start=%d&length=%d",
                             basePath, this.key.timing.stringValue(), this.key.categoryId, this.start, this.length);
        break;
      default:
        // A type not handled above yields a null path.
        path = null;
    }
    return path;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The key is written as a nested Parcelable before start and length, and createFromParcel
    // reads the three back in this same order.
    dest.writeParcelable(key, flags);
    dest.writeInt(start);
    dest.writeInt(length);
  }

  public static final Parcelable.Creator<PagedResultsResource> CREATOR
    = new Parcelable.Creator<PagedResultsResource>() {
    @Override
    public PagedResultsResource createFromParcel(Parcel in) {
      // PagedResultsKey's class loader is passed so that readParcelable can find the key's
      // CREATOR.
      final PagedResultsKey key = in.readParcelable(PagedResultsKey.class.getClassLoader());
      final int start = in.readInt();
      final int length = in.readInt();
      return new PagedResultsResource(key, start, length);
    }

    public PagedResultsResource[] newArray(int size) {
      return new PagedResultsResource[size];
    }
  };
}
