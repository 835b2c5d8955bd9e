package net.fenrozo.racedata;

import android.os.Parcelable;

/**
 * ParserFactory picks the parser by this object's class. getPath must begin with "/" because
 * UrlFactory appends it directly to the base URL.
 */
public interface Resource<T> extends Parcelable {
	/**
	 * @return the URL path of this resource (relative to the API base URL)
	 */
	String getPath();
}
