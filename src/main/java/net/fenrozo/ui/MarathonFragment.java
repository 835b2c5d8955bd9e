package net.fenrozo.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;

import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.RacedataService;

/**
 * Fragment variant that binds only while started, so getRacedataBinder() is null before onStart
 * connects and after onStop.
 */
public class MarathonFragment extends Fragment
{
  private final String TAG =
    "MarathonFragment(" + getClass().getName() + ")";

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
      MarathonFragment.this.onRacedataConnect();
    }

    public void onServiceDisconnected(ComponentName className)
    {
      Log.v(TAG, "disconnected from RacedataService");
      rdBinder = null;
    }
  };

  @Override
  public void onStart()
  {
    super.onStart();
    Log.v(TAG, "onStart");
    Context context = getActivity();
    // getActivity() is assumed non-null here, which holds between onStart and onStop.
    context.bindService(
      new Intent(context, RacedataService.class),
      rdServiceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onStop()
  {
    Log.v(TAG, "onStop");
    // Subclasses are notified before the unbind so they release the binder first.
    onRacedataDisconnect();
    Context context = getActivity();
    context.unbindService(rdServiceConnection);
    rdBinder = null;
    super.onStop();
  }

  /**
   * Called when this fragment is connected to the RacedataService and may
   * therefore interact with it.
   */
  protected void onRacedataConnect() {}

  /**
   * Called when this fragment is disconnected from the RacedataService. You
   * may not interact with the RacedataBinder after this method is called
   * without first calling onRacedataConnect.
   */
  protected void onRacedataDisconnect() {}
}
