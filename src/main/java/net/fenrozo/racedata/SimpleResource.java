/*
 * Identifies a resource by its path alone. Equality and hash code come only from the path, so
 * resources of different T with the same path are equal. A parcel holds just the path string,
 * which CREATOR reads back into a new instance.
 */
package net.fenrozo.racedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resource known only by its path.
 */
public class SimpleResource<T> implements Resource<T> {
	private final String path;

	public SimpleResource(String path) {
		// The path must not be null, since hashCode and equals dereference it.
		this.path = path;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof check and gives false.
		return o instanceof SimpleResource && path.equals(((SimpleResource<?>) o).path);
	}

	@Override
	public String toString() {
		return "[SimpleResource: " + path + "]";
	}

	public static final Parcelable.Creator<SimpleResource<?>> CREATOR = new Parcelable.Creator<SimpleResource<?>>() {
		@Override
		public SimpleResource<?> createFromParcel(Parcel in) {
			return new SimpleResource<Object>(in.readString());
		}

		@Override
		public SimpleResource<?>[] newArray(int size) {
			return new SimpleResource<?>[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
	}
}
