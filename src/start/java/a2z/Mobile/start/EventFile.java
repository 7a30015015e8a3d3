package a2z.Mobile.start;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Builds an event database file from the shipped schema (assets/schema.sql) and a few rows, as the
 * expo service would serve it. Used by the start example and the tests.
 */
public final class EventFile
{
	/**
	 * These are parallel lists: the i-th row goes into the i-th table, in the order added.
	 */
	private final List<String> tables = new ArrayList<>();
	private final List<ContentValues> rows = new ArrayList<>();

	/** Adds a row: column names and values in turn. */
	public EventFile row(String table, Object... columnsAndValues)
	{
		ContentValues values = new ContentValues();
		// The arguments must come in name/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException. Values other than null are stored as text, and SQLite's
		// column affinity then converts them.
		for (int i = 0; i < columnsAndValues.length; i += 2)
		{
			Object value = columnsAndValues[i + 1];
			values.put((String) columnsAndValues[i], value == null ? null : String.valueOf(value));
		}
		tables.add(table);
		rows.add(values);
		return this;
	}

	/** Adds a Label row: the event's text for a numbered label. */
	public EventFile label(int id, String text)
	{
		return row("Label", "LabelID", id, "Text", text);
	}

	public byte[] bytes(Context context) throws IOException
	{
		File file = File.createTempFile("event", ".db");
		// Only a unique path is wanted, so the empty file is removed and the database is created
		// from nothing.
		file.delete();
		String schema;
		try (InputStream in = context.getAssets().open("schema.sql");
				Scanner scanner = new Scanner(in, "UTF-8"))
		{
			// The "\A" delimiter reads the whole stream as one token.
			schema = scanner.useDelimiter("\\A").next();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Comments are stripped before splitting on ';'. The schema must not contain ';' or "--"
		// inside string literals.
		for (String statement : schema.replaceAll("--[^\n]*", "").split(";"))
		{
			if (!statement.trim().isEmpty())
				db.execSQL(statement);
		}
		for (int i = 0; i < rows.size(); i++)
			db.insertOrThrow(tables.get(i), null, rows.get(i));
		// The database is closed before the file is read, so everything is written to it first.
		db.close();
		byte[] bytes = Files.readAllBytes(file.toPath());
		file.delete();
		return bytes;
	}
}
