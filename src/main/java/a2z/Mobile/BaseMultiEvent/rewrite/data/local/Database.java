package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-event preferences (contact and session ids, sync times, counters), one file per event key.
 */
public class Database
{
	private static Database instance;

	private final Context context;

	public static synchronized Database getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		// Bound to the application context, so one instance serves every activity.
		if (instance == null || instance.context != app)
		{
			instance = new Database(app);
		}
		return instance;
	}

	private Database(Context context)
	{
		this.context = context;
	}

	public SharedPreferences getPreferences(String key)
	{
		// E.g. key "42" uses the preference file "event_42"; each event keeps its own values.
		return context.getSharedPreferences("event_" + key, Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored text, or "" when there is none
	 */
	public String getString(String key, String name)
	{
		return getPreferences(key).getString(name, "");
	}

	public int getInt(String key, String name)
	{
		// 0 stands both for a missing value and for a stored 0.
		return getPreferences(key).getInt(name, 0);
	}

	/**
	 * @return the stored time in milliseconds, or 0 when there is none
	 */
	public long getSyncTime(String key, String name)
	{
		return getPreferences(key).getLong(name, 0);
	}
}
