package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

import android.content.Context;

import timber.log.Timber;

/**
 * Records analytics events and the current screen in the log; the analytics server is not rebuilt here.
 */
public class AnalyticsLogger
{
	private static AnalyticsLogger instance;

	private final Context context;
	private String currentScreen;

	public static synchronized AnalyticsLogger getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		// A different application context gets a new logger. Its current screen starts again at
		// null.
		if (instance == null || instance.context != app)
		{
			instance = new AnalyticsLogger(app);
		}
		return instance;
	}

	private AnalyticsLogger(Context context)
	{
		this.context = context;
	}

	/**
	 * An event naming a screen also makes it the current screen.
	 */
	public synchronized void log(AnalyticsEvent event)
	{
		// An event without a screen leaves the current screen as it was.
		if (event.getScreen() != null)
		{
			currentScreen = event.getScreen();
		}
		Timber.i("Analytics event: %s", event);
	}

	public synchronized void setScreen(String screen)
	{
		currentScreen = screen;
		Timber.i("Analytics screen: %s", screen);
	}

	/**
	 * @return the screen last set, or null before any
	 */
	public synchronized String getCurrentScreen()
	{
		return currentScreen;
	}
}
