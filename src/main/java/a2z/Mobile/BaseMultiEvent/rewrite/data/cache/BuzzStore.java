package a2z.Mobile.BaseMultiEvent.rewrite.data.cache;

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last buzz items of an event as JSON in the event's preferences.
 */
public final class BuzzStore
{
	private static final String KEY = "buzz";

	private BuzzStore()
	{
	}

	public static void saveBuzz(Database database, String key, List<Buzz> items)
	{
		// apply() writes to disk in the background, but a getBuzz right after already sees the new
		// list.
		database.getPreferences(key).edit().putString(KEY, new Gson().toJson(items)).apply();
	}

	/** @return the saved items, an empty list when there are none */
	public static List<Buzz> getBuzz(Database database, String key)
	{
		// The "[]" default gives an empty list when nothing was saved; Gson returns null for
		// stored empty or "null" text, which the return handles.
		List<Buzz> items = new Gson().fromJson(database.getPreferences(key).getString(KEY, "[]"),
				new TypeToken<List<Buzz>>() {}.getType());
		return items == null ? new ArrayList<>() : items;
	}
}
