/*
 * Pairs a result list filter with a display name, and sends both through a Parcel as two strings,
 * the filter as its text code.
 */
package net.fenrozo.racedata.results;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultListFilterOption implements Parcelable {
	public static final Parcelable.Creator<ResultListFilterOption> CREATOR = new Parcelable.Creator<ResultListFilterOption>() {
		@Override
		public ResultListFilterOption createFromParcel(Parcel in) {
			// Fields must be read in the order writeToParcel writes them: filter code first, then
			// name.
			ResultListFilter filter = ResultListFilter.parseString(in.readString());
			String name = in.readString();
			
			return new ResultListFilterOption(filter, name);
		}
		
		@Override
		public ResultListFilterOption[] newArray(int size) {
			return new ResultListFilterOption[size];
		}
	};
	
	private final ResultListFilter filter;
	private final String name;
	
	public ResultListFilterOption(ResultListFilter filter, String name) {
		this.filter = filter;
		this.name = name;
	}
	
	public ResultListFilter getFilter() {
		return filter;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The filter must be non-null here, since its code is read from it; a null name is written
		// and read back as null.
		dest.writeString(filter.stringValue());
		dest.writeString(name);
	}
}
