package a2z.Mobile.BaseMultiEvent.rewrite.data.api;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.FileStore;
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator;

import android.content.Context;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;

/**
 * Brings an event's database file ("event.db") from the expo service into the event's folder.
 */
public class NavigationApi
{
	private final Context context;

	/** Holds no state but the application context, so each call gets a fresh one. */
	public static NavigationApi getInstance(Context context)
	{
		return new NavigationApi(context.getApplicationContext());
	}

	private NavigationApi(Context context)
	{
		this.context = context;
	}

	/**
	 * Downloads the event's file unless it is there already and force is false, records the time
	 * as "lastSync" in the event's preferences and emits the event code. A failed download emits an
	 * IOException and leaves any earlier file in place.
	 */
	public Observable<String> loadEvent(String code, boolean force)
	{
		// Nothing runs until subscribed. Every subscription downloads again, and a thrown
		// exception is emitted as onError.
		return Observable.fromCallable(() -> {
			FileStore store = FileStore.getInstance(context);
			File file = store.getEventFile(code, "event.db");
			// With force false and the file present, nothing is downloaded and lastSync is left
			// unchanged.
			if (force || !file.exists())
			{
				// The base URL is joined as it is, so it must end in '/'. Code "12" gives base +
				// "events/12/event.db".
				String url = ServiceLocator.instance().baseUrl() + "events/" + code + "/event.db";
				// downloaded beside the file first, so a failure never leaves half a database
				File part = store.getEventFile(code, "event.db.part");
				// The rename is tried only after a successful download; a false result from either
				// step fails the load.
				boolean done = store.downloadFile(url, part) && part.renameTo(file);
				if (!done)
				{
					// The partial file is removed so it does not linger in the event's folder.
					part.delete();
					throw new IOException("Could not download the event " + code + " from " + url);
				}
				// Written only after success, so a failed load keeps the earlier lastSync time.
				Database.getInstance(context).getPreferences(code).edit()
						.putLong("lastSync", System.currentTimeMillis()).apply();
			}
			return code;
		});
	}
}
