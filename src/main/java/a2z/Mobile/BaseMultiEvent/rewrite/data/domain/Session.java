package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;

import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.functions.Function;

/**
 * A row of the event's Session table, with SqlDelight's column-named accessors. A ParentID of 0
 * marks a top-level (parent) session.
 */
public class Session
{
	public static final Factory FACTORY = new Factory();
	/**
	 * A null ParentID reads as 0, so such a row counts as a top-level session.
	 */
	public static final Function<Cursor, Session> MAPPER = cursor -> new Session(Rows.number(cursor, "SessionID"),
			Rows.number(cursor, "ParentID"), Rows.text(cursor, "Title"), Rows.text(cursor, "Location"),
			Rows.text(cursor, "Keywords"), Rows.text(cursor, "SessionDate"), Rows.text(cursor, "StartTime"),
			Rows.text(cursor, "EndTime"));

	private final int sessionId;
	private final int parentId;
	private final String title;
	private final String location;
	private final String keywords;
	private final String sessionDate;
	private final String startTime;
	private final String endTime;

	Session(int sessionId, int parentId, String title, String location, String keywords, String sessionDate,
			String startTime, String endTime)
	{
		this.sessionId = sessionId;
		this.parentId = parentId;
		this.title = title;
		this.location = location;
		this.keywords = keywords;
		this.sessionDate = sessionDate;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int SessionID()
	{
		return sessionId;
	}

	public int ParentID()
	{
		return parentId;
	}

	public String Title()
	{
		return title;
	}

	public String Location()
	{
		return location;
	}

	public String Keywords()
	{
		return keywords;
	}

	/** @return the day as "EEEE, dd MMMM yyyy" */
	public String SessionDate()
	{
		return sessionDate;
	}

	/** @return the start as "hh:mm a" */
	public String StartTime()
	{
		return startTime;
	}

	/** @return the end as "hh:mm a" */
	public String EndTime()
	{
		return endTime;
	}

	/**
	 * The selections below return the matching sessions together with their children and their
	 * parents, so a parent comes with the children that matched (all of them when it matched itself).
	 */
	public static final class Factory
	{
		/**
		 * SessionID order keeps each parent's children in id order after grouping.
		 */
		private static final String ORDER = " ORDER BY SessionID";

		public SqlDelightStatement selectAll()
		{
			return Rows.statement("SELECT * FROM Session" + ORDER, new String[0], "Session");
		}

		/** Sessions whose title, location or keywords contain the text. */
		public SqlDelightStatement search(String text)
		{
			String like = " LIKE '%' || ? || '%'";
			// The text is bound three times, once for each LIKE.
			return related("SELECT SessionID FROM Session WHERE Title" + like + " OR Location" + like
					+ " OR Keywords" + like, new String[] {text, text, text}, "Session");
		}

		/** Sessions linked to the day (type 333). */
		public SqlDelightStatement selectByDate(int dateId)
		{
			// The link table is watched too, so changes to a day's links refresh the list.
			return related("SELECT SessionID FROM SessionDate WHERE DateID = ?", new String[] {String.valueOf(dateId)},
					"SessionDate");
		}

		/** Sessions linked to the track (type 334). */
		public SqlDelightStatement selectByTrack(int trackId)
		{
			return related("SELECT SessionID FROM SessionTrack WHERE TrackID = ?",
					new String[] {String.valueOf(trackId)}, "SessionTrack");
		}

		/** The sessions whose ids the subquery gives, their children and their parents. */
		private static SqlDelightStatement related(String ids, String[] idArgs, String table)
		{
			// Each id subquery appears three times in the statement, so its args repeat: {"7"}
			// becomes {"7", "7", "7"}, and search's three args become nine.
			String[] args = new String[idArgs.length * 3];
			for (int i = 0; i < 3; i++)
				System.arraycopy(idArgs, 0, args, i * idArgs.length, idArgs.length);
			// The three IN clauses take the matches, their children and their parents. A parent
			// brought in only through a matched child gets just that child, not its other
			// children.
			return Rows.statement("SELECT * FROM Session WHERE SessionID IN (" + ids + ") OR ParentID IN (" + ids
					+ ") OR SessionID IN (SELECT ParentID FROM Session WHERE SessionID IN (" + ids + "))" + ORDER, args,
					"Session", table);
		}
	}
}
