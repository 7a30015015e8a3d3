package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Opens each event's database file (FileStore's "event.db") once, and again after the file was replaced.
 */
public class ApiClientProvider
{
	private static ApiClientProvider instance;

	private final Context context;
	private final SqlBrite sqlBrite = new SqlBrite.Builder().build();
	private final Map<String, OpenDatabase> databases = new HashMap<>();

	public static synchronized ApiClientProvider getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		// A different application context replaces the instance; the old one's databases are
		// closed first, so no file stays open twice.
		if (instance == null || instance.context != app)
		{
			if (instance != null)
			{
				instance.closeAll();
			}
			instance = new ApiClientProvider(app);
		}
		return instance;
	}

	private ApiClientProvider(Context context)
	{
		this.context = context;
	}

	/**
	 * @throws IOException when the event has no database file
	 */
	public synchronized BriteDatabase getClient(String eventKey) throws IOException
	{
		File file = FileStore.getInstance(context).getEventFile(eventKey, "event.db");
		// Checked before the cache, so a deleted file fails even while a database for it is still
		// open.
		if (!file.isFile())
		{
			throw new IOException("No database for event " + eventKey);
		}
		OpenDatabase open = databases.get(eventKey);
		// A file counts as unchanged while its modified time and length both match those recorded
		// after opening.
		if (open != null && open.isCurrent(file))
		{
			return open.database;
		}
		if (open != null)
		{
			// The old handle is closed before reopening, so each event has at most one open
			// database.
			open.database.close();
		}
		BriteDatabase database = sqlBrite.wrapDatabaseHelper(new EventHelper(context, file), Schedulers.io());
		try
		{
			// Opened now, so the recorded file state already includes what opening writes.
			database.getReadableDatabase();
		}
		catch (RuntimeException e)
		{
			// Nothing is cached on failure, so the next call tries to open the file again.
			database.close();
			throw new IOException("Cannot open the database of event " + eventKey, e);
		}
		// Recorded after opening, so a write made while opening does not count as a replaced file.
		databases.put(eventKey, new OpenDatabase(database, file));
		return database;
	}

	private synchronized void closeAll()
	{
		for (OpenDatabase open : databases.values())
		{
			open.database.close();
		}
		databases.clear();
	}

	private static class OpenDatabase
	{
		final BriteDatabase database;
		final long modified;
		final long length;

		OpenDatabase(BriteDatabase database, File file)
		{
			this.database = database;
			// Read after the open in getClient, so this state includes what opening wrote.
			this.modified = file.lastModified();
			this.length = file.length();
		}

		boolean isCurrent(File file)
		{
			return file.lastModified() == modified && file.length() == length;
		}
	}

	/**
	 * The schema comes with the downloaded file, so there is nothing to create or upgrade.
	 */
	private static class EventHelper extends SQLiteOpenHelper
	{
		EventHelper(Context context, File file)
		{
			// At version 1 with empty callbacks, a file at user_version 0 is only stamped 1. A
			// file above 1 makes the default onDowngrade throw, which getClient reports as
			// IOException.
			super(context, file.getAbsolutePath(), null, 1);
			// No -wal file next to the event file: a replaced file must not meet an old log.
			setWriteAheadLoggingEnabled(false);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
