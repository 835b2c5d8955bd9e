/*
 * Pairs a timing type with a display name, and sends both through a Parcel as two strings, the
 * timing type as its text code.
 */
package net.fenrozo.racedata.results;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultListTypeOption implements Parcelable {
	public static final Parcelable.Creator<ResultListTypeOption> CREATOR = new Parcelable.Creator<ResultListTypeOption>() {
		@Override
		public ResultListTypeOption createFromParcel(Parcel in) {
			// Reads the code written by writeToParcel, e.g. "gun"; parseString would also accept
			// the number form "1".
			TimingType type = TimingType.parseString(in.readString());
			String name = in.readString();
			
			return new ResultListTypeOption(type, name);
		}
		
		@Override
		public ResultListTypeOption[] newArray(int size) {
			return new ResultListTypeOption[size];
		}
	};
	
	private final TimingType type;
	private final String name;
	
	public ResultListTypeOption(TimingType type, String name) {
		this.type = type;
		this.name = name;
	}
	
	public TimingType getType() {
		return type;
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
		// The type must be non-null here; fields are written type first, then name, matching the
		// read order in CREATOR.
		dest.writeString(type.stringValue());
		dest.writeString(name);
	}
}
