/*
 * Reports whether the device has a connected network, using the application singleton so callers
 * need no Context.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import a2z.Mobile.BaseMultiEvent.A2zApplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
	private NetworkUtils()
	{
	}

	/**
	 * @return true when a network connection is up
	 */
	public static boolean isOnline()
	{
		ConnectivityManager manager = (ConnectivityManager) A2zApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
