package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (not served here): log(String) writes the message to the Android log.
 */
public final class Crashlytics
{
	private Crashlytics()
	{
	}

	public static void log(String message)
	{
		// Nothing is kept for crash reports, unlike Crashlytics.
		Log.i("Crashlytics", message);
	}
}
