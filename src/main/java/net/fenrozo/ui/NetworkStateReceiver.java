/*
 * Shows a toast on each connectivity-change broadcast: a short one when an active network exists
 * and a long one when none does. The firstLoad flag swallows one broadcast and then clears itself.
 */
package net.fenrozo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Receiver which can notify of changes to the Internet connection.
 */
public class NetworkStateReceiver extends BroadcastReceiver
{
  public boolean firstLoad = true;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    ConnectivityManager connMgr = (ConnectivityManager)
      context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Active network connection
    NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

    // The caller must set firstLoad back to true before each registration it wants kept silent.
    if (firstLoad) {
      firstLoad = false;
    }
    else if(activeNetworkInfo != null) {
      Toast.makeText(context, "Internet is available. The connection has been restored.",
        Toast.LENGTH_SHORT).show();
    }
    else {
      Toast.makeText(context, "Internet Unavailable. Sorry, not all content is available offline.",
        Toast.LENGTH_LONG).show();
    }
  }
}
