package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;

import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.functions.Function;

/**
 * A row of the event's MediaLibrary table: one video.
 */
public class MediaLibrary
{
	public static final Factory FACTORY = new Factory();
	/**
	 * A null Views reads as 0; the text columns stay null when missing.
	 */
	public static final Function<Cursor, MediaLibrary> MAPPER = cursor -> new MediaLibrary(Rows.text(cursor, "MediaID"),
			Rows.text(cursor, "Title"), Rows.text(cursor, "Uploader"), Rows.number(cursor, "Views"),
			Rows.text(cursor, "UploadDate"));

	private final String id;
	private final String title;
	private final String uploader;
	private final int views;
	private final String date;

	MediaLibrary(String id, String title, String uploader, int views, String date)
	{
		this.id = id;
		this.title = title;
		this.uploader = uploader;
		this.views = views;
		this.date = date;
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUploader()
	{
		return uploader;
	}

	public int getViews()
	{
		return views;
	}

	/** @return the upload time as "yyyy-MM-d k:m:s.S" */
	public String getDate()
	{
		return date;
	}

	public static final class Factory
	{
		/** Every video, in the order of the event data. */
		public SqlDelightStatement selectAll()
		{
			// rowid keeps the rows in the file's own order rather than sorting by any column.
			return Rows.statement("SELECT * FROM MediaLibrary ORDER BY rowid", new String[0], "MediaLibrary");
		}

		/** Videos whose title or uploader contain the text. */
		public SqlDelightStatement search(String text)
		{
			// The text is bound twice, once per placeholder. A % or _ in it acts as a LIKE
			// wildcard, and SQLite's LIKE ignores case for ASCII letters.
			return Rows.statement("SELECT * FROM MediaLibrary WHERE Title LIKE '%' || ? || '%'"
					+ " OR Uploader LIKE '%' || ? || '%' ORDER BY rowid", new String[] {text, text}, "MediaLibrary");
		}
	}
}
