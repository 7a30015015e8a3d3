package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.A2zApplication;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

/**
 * The app's settings: the defaults shipped in assets/settings.json, overridden by {@link #set}.
 */
public class AppDataStore
{
	private static AppDataStore instance;

	private final Context context;
	private final Map<String, String> values = new HashMap<>();

	public static synchronized AppDataStore getInstance()
	{
		A2zApplication app = A2zApplication.getInstance();
		// Compared by identity: a new application instance reloads the defaults and drops the
		// values set earlier.
		if (instance == null || instance.context != app)
		{
			instance = new AppDataStore(app);
		}
		return instance;
	}

	private AppDataStore(Context context)
	{
		this.context = context;
		try
		{
			JSONObject settings = new JSONObject(FileStore.getInstance(context).readAsset("settings.json"));
			for (Iterator<String> keys = settings.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				// getString turns non-text values into text, e.g. true becomes "true" and 1
				// becomes "1", which getBoolean accepts.
				values.put(key, settings.getString(key));
			}
		}
		catch (JSONException e)
		{
			// Parsing stops at the error; keys already read stay set.
			Timber.e(e);
		}
	}

	/**
	 * @return the value, or "" when the key is not set
	 */
	public synchronized String getString(String key)
	{
		String value = values.get(key);
		return value == null ? "" : value;
	}

	/**
	 * @return true for "true" (any case) or "1"
	 */
	public boolean getBoolean(String key)
	{
		String value = getString(key);
		// Anything else, including "" for a missing key, is false.
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	/**
	 * @return the colour of a "#RRGGBB" (or "#AARRGGBB") value
	 */
	public int getColor(String key)
	{
		// Color.parseColor throws IllegalArgumentException for "" or a malformed value, so a
		// missing key fails here.
		return Color.parseColor(getString(key));
	}

	public synchronized void set(String key, String value)
	{
		// Set values live only in memory, over the defaults, until the instance is replaced.
		values.put(key, value);
	}
}
