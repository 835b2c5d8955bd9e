/*
 * Holds the service's fixed timing constants plus the app ID and user ID, which
 * fromApplicationManifest reads from the application's manifest meta-data. Both readers throw a
 * RuntimeException whose message names the expected meta-data key when the value is absent, so a
 * misconfigured app fails as soon as the configuration is built rather than later.
 */
package net.fenrozo.racedata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.format.DateUtils;

public final class RacedataConfig {
	public static final boolean LOG = false; // enable or disable logging

	private static final String MANIFEST_APP_ID_METADATA_KEY = "net.fenrozo.racedata.APP_ID";
	private static final String MANIFEST_USER_ID_METADATA_KEY = "net.fenrozo.racedata.USER_ID";

	// how frequently to check for updates, in milliseconds
	public static final int UPDATE_REFRESH_INTERVAL = (int) DateUtils.MINUTE_IN_MILLIS;
	// how long until a resource expires, in milliseconds
	public static final int DEFAULT_RESOURCE_MAX_AGE = (int) DateUtils.MINUTE_IN_MILLIS;
	/**
	 * The cast applies before the multiplication, giving 1000 * 15 = 15000 ms here and 10 * 1000 =
	 * 10000 ms below.
	 */
	public static final int HTTP_CONNECT_TIMEOUT = (int) DateUtils.SECOND_IN_MILLIS * 15; // milliseconds
	public static final int HTTP_READ_TIMEOUT = (int) DateUtils.SECOND_IN_MILLIS * 10; // milliseconds

	/**
	 * Both values are set once by fromApplicationManifest; the fields stay public and mutable with
	 * no checks after that.
	 */
	public int appId;
	public String userId;

	public static RacedataConfig fromApplicationManifest(Context context) {
		final RacedataConfig conf = new RacedataConfig();
		conf.appId = extractAppId(context);
		conf.userId = extractUserId(context);
		return conf;
	}

	private static int extractAppId(Context context) {
		final String errMsg = 
				"Unable to get app ID - did you specify <metadata android:name=\""
						+ MANIFEST_APP_ID_METADATA_KEY
						+ "\" android:value=\"...\"/> in AndroidManifest.xml?";
		try {
			final PackageManager pm = context.getPackageManager();
			final String packageName = context.getApplicationContext().getPackageName();
			final ApplicationInfo ai = 
					pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			final Bundle metadata = ai.metaData;
			// A missing bundle, a missing key and a value not stored as an integer all read as 0,
			// which counts as unset, so an app ID of 0 cannot be configured.
			final int appId = metadata != null ? metadata.getInt(MANIFEST_APP_ID_METADATA_KEY, 0) : 0;
			if (appId == 0) {
				throw new RuntimeException(errMsg);
			}
			return appId;
		} catch (NameNotFoundException e) {
			throw new RuntimeException(errMsg, e);
		}
	}

	private static String extractUserId(Context context) {
		final String errMsg =
				"Unable to get user ID - did you specify <metadata android:name=\""
						+ MANIFEST_USER_ID_METADATA_KEY
						+ "\" android:value=\"...\"/> in AndroidManifest.xml?";
		try {
			final PackageManager pm = context.getPackageManager();
			final String packageName = context.getApplicationContext().getPackageName();
			final ApplicationInfo ai = 
					pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			final Bundle metadata = ai.metaData;
			// Only null is rejected here; any string that is present passes.
			final String userId = metadata != null ? metadata.getString(MANIFEST_USER_ID_METADATA_KEY) : null;
			if (userId == null) {
				throw new RuntimeException(errMsg);
			}
			return userId;
		} catch (NameNotFoundException e) {
			throw new RuntimeException(errMsg, e);
		}
	}
}
