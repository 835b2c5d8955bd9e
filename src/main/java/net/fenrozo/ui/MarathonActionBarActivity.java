package net.fenrozo.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.RacedataRefresh;
import net.fenrozo.racedata.RacedataService;

/**
 * Base activity that binds to RacedataService for its whole lifetime and tracks foreground state
 * for the refresh timer.
 */
public class MarathonActionBarActivity extends ActionBarActivity
{
  private final String TAG =
    "MarathonActionBarActivity(" + getClass().getName() + ")";

  // Check for Internet connectivity changes
  static IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
  /**
   * One static receiver is shared by every activity instance; each onResume/onPause pair registers
   * and unregisters it, so the pair must stay balanced.
   */
  static NetworkStateReceiver receiver = new NetworkStateReceiver();

  private RacedataBinder rdBinder;

  protected final RacedataBinder getRacedataBinder()
  {
    return rdBinder;
  }

  private final ServiceConnection rdServiceConnection = new ServiceConnection()
  {
    public void onServiceConnected(ComponentName className, IBinder service)
    {
      Log.v(TAG, "connected to RacedataService");
      rdBinder = (RacedataBinder) service;
      MarathonActionBarActivity.this.onRacedataConnect();
    }

    public void onServiceDisconnected(ComponentName className)
    {
      Log.v(TAG, "disconnected from RacedataService");
      rdBinder = null;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.v(TAG, "onCreate");
    // Binding happens in onCreate and unbinding in onDestroy, so getRacedataBinder() is null until
    // onRacedataConnect runs and again after the service disconnects.
    bindService(new Intent(this, RacedataService.class), rdServiceConnection,
      Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The counter tracks resumed activities; onPause must decrement it or refresh checks stay
    // active in the background.
    RacedataRefresh.increaseCounter();
    // Register the receiver to listen for changes to the Internet connection.
    // The flag is used to prevent a notification from being broadcast when
    // this activity is resumed after starting (when there hasn't actually been
    // a change to the Internet connection.)
    receiver.firstLoad = true;
    // Registering a connectivity receiver delivers the current state right away; firstLoad
    // swallows that first delivery.
    registerReceiver(receiver, filter);
  }

  @Override
  protected void onPause() {
      super.onPause();
      RacedataRefresh.decreaseCounter();
      // Un-register the Internet connectivity receiver.
      unregisterReceiver(receiver);
  }

  @Override
  protected void onDestroy()
  {
    Log.v(TAG, "onDestroy");
    // Subclasses are told to stop using the binder before the unbind, not after.
    onRacedataDisconnect();
    unbindService(rdServiceConnection);
    super.onDestroy();
  }

  /**
   * Called when this activity is connected to the RacedataService and may
   * therefore interact with it.
   */
  protected void onRacedataConnect() {}

  /**
   * Called when this activity is disconnected from the RacedataService. You
   * may not interact with the RacedataBinder after this method is called
   * without first calling onRacedataConnect.
   */
  protected void onRacedataDisconnect() {}
}
