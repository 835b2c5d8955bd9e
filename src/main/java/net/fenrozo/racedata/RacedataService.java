/*
 * An Android service that reads its configuration from the manifest and starts the race data in
 * onCreate, then stops and drops it in onDestroy. It hands every client the same binder, which
 * reaches the data through the rd field.
 */
package net.fenrozo.racedata;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class RacedataService extends Service {
	private static final String TAG = "RacedataService";

	private final RacedataBinder racedataBinder;
	Racedata rd;

	public RacedataService() {
		racedataBinder = new RacedataBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return racedataBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.v(TAG, "onCreate");

		final RacedataConfig config = RacedataConfig.fromApplicationManifest(this);
		rd = new Racedata(this, config);
		rd.start();

		Log.v(TAG, "onCreate finished");
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		rd.stop();
		rd = null;
		
		super.onDestroy();
	}
}
