package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;

import com.squareup.sqldelight.SqlDelightStatement;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Reads the columns of the event database by name and builds statements, as SqlDelight's
 * generated code would.
 */
final class Rows
{
	private Rows()
	{
	}

	/** @return the text of the column, or null */
	static String text(Cursor cursor, String column)
	{
		// getColumnIndexOrThrow fails with IllegalArgumentException on an absent or misspelled
		// column instead of returning -1.
		int index = cursor.getColumnIndexOrThrow(column);
		return cursor.isNull(index) ? null : cursor.getString(index);
	}

	/** @return the number in the column, or 0 when it is null */
	static int number(Cursor cursor, String column)
	{
		int index = cursor.getColumnIndexOrThrow(column);
		// A null reads as 0, so callers cannot tell a null from a stored 0.
		return cursor.isNull(index) ? 0 : cursor.getInt(index);
	}

	static SqlDelightStatement statement(String sql, String[] args, String... tables)
	{
		// The table set tells SqlBrite which tables' changes make the query run again.
		return new SqlDelightStatement(sql, args, new HashSet<>(Arrays.asList(tables)));
	}
}
