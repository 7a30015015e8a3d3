package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.functions.Function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A row of the event's Navigation table: one drawer or home entry, joined with the Event it opens
 * (for type "Event") and that event's own home navigation.
 */
public class Navigation
{
	/**
	 * These columns are selected twice: as they are for the navigation n, and with the prefix "h"
	 * for the event's home navigation h; read() expects both sets.
	 */
	private static final String[] COLUMNS = {
			"NavigationID", "Name", "Title", "Type", "Icon", "Image", "Url", "MenuID", "EventCode", "IsHome", "IsListed"};
	/**
	 * columns("n", "") gives "n.NavigationID AS NavigationID, n.Name AS Name, ..." and
	 * columns("h", "h") gives "h.NavigationID AS hNavigationID, ...". The LEFT JOINs keep a
	 * navigation that has no matching event or home navigation, with those columns null.
	 */
	private static final String SELECT = "SELECT " + columns("n", "") + ", " + columns("h", "h")
			+ ", e.Code AS eCode, e.Location AS eLocation, e.StartDate AS eStartDate, e.EndDate AS eEndDate"
			+ " FROM Navigation n LEFT JOIN Event e ON e.Code = n.EventCode"
			+ " LEFT JOIN Navigation h ON h.NavigationID = e.NavigationID";
	/**
	 * NavigationID breaks ties of equal SortOrder, so the list order is stable.
	 */
	private static final String ORDER = " ORDER BY n.SortOrder, n.NavigationID";

	public static final Factory FACTORY = new Factory();
	/**
	 * Only the top-level columns are read here; read() reads the "h" columns itself as the event's
	 * navigation.
	 */
	public static final Function<Cursor, NavigationItem> MAPPER = cursor -> new NavigationItem(read(cursor, ""));

	private int id;
	private String name;
	private String title;
	private String type;
	private String icon;
	private String image;
	private String url;
	private int menuId;
	private String eventCode;
	private boolean home;
	private boolean listed;
	private Event event;

	private static String columns(String table, String prefix)
	{
		StringBuilder builder = new StringBuilder();
		for (String column : COLUMNS)
		{
			if (builder.length() > 0)
				builder.append(", ");
			builder.append(table).append('.').append(column).append(" AS ").append(prefix).append(column);
		}
		return builder.toString();
	}

	/** @return the navigation in the columns named prefix + column, or null when there is none */
	private static Navigation read(Cursor cursor, String prefix)
	{
		// A LEFT JOIN that found no row leaves all its columns null, so a null id means there is
		// no navigation, e.g. no home navigation for the event.
		if (cursor.isNull(cursor.getColumnIndexOrThrow(prefix + "NavigationID")))
			return null;
		// Only the top level (prefix "") gets the joined event; a home navigation read with "h"
		// gets an empty Event, so the recursion stops after one level and getEvent() is never
		// null.
		Navigation navigation = new Navigation();
		navigation.id = Rows.number(cursor, prefix + "NavigationID");
		navigation.name = Rows.text(cursor, prefix + "Name");
		navigation.title = Rows.text(cursor, prefix + "Title");
		navigation.type = Rows.text(cursor, prefix + "Type");
		navigation.icon = Rows.text(cursor, prefix + "Icon");
		navigation.image = Rows.text(cursor, prefix + "Image");
		navigation.url = Rows.text(cursor, prefix + "Url");
		navigation.menuId = Rows.number(cursor, prefix + "MenuID");
		navigation.eventCode = Rows.text(cursor, prefix + "EventCode");
		// Any non-zero value counts as true; a null reads as 0 and so as false.
		navigation.home = Rows.number(cursor, prefix + "IsHome") != 0;
		navigation.listed = Rows.number(cursor, prefix + "IsListed") != 0;
		// the code follows the type (as the list's row layout does), also when the Event row is missing
		navigation.event = prefix.isEmpty() ? new Event("Event".equals(navigation.type) ? navigation.eventCode : null,
				Rows.text(cursor, "eLocation"),
				Rows.text(cursor, "eStartDate"), Rows.text(cursor, "eEndDate"), read(cursor, "h"))
				: new Event(null, null, null, null, null);
		return navigation;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public String getType()
	{
		return type;
	}

	/** @return the Font Awesome name ("fa-..."), "" when there is none */
	public String getIcon()
	{
		return icon == null ? "" : icon;
	}

	public String getImage()
	{
		return image;
	}

	public String getUrl()
	{
		return url;
	}

	/** @return the PublicMenu row a native page shows */
	public int getMenuId()
	{
		return menuId;
	}

	public String getEventCode()
	{
		return eventCode;
	}

	public boolean isHome()
	{
		return home;
	}

	public boolean isListed()
	{
		return listed;
	}

	/** @return the joined event, never null (empty for a navigation that opens no event) */
	public Event getEvent()
	{
		return event;
	}

	/** @return whether the joined event has a home navigation of its own */
	public boolean hasEventNavigation()
	{
		return event.navigation != null;
	}

	@Override
	public String toString()
	{
		return "Navigation{id=" + id + ", type=" + type + ", title=" + title + ", eventCode=" + eventCode + "}";
	}

	public static final class Factory
	{
		public SqlDelightStatement selectAll()
		{
			// Event is a watched table too, so the query runs again when the joined events change,
			// not only the navigations.
			return Rows.statement(SELECT + ORDER, new String[0], "Navigation", "Event");
		}

		/** Navigations whose title, name, type, url or event (code, name, location) contain the given texts. */
		public SqlDelightStatement search(String title, String name, String type, String url, String eventCode,
				String code, String eventName, String location)
		{
			// The args follow the order of the placeholders below, one each.
			String[] args = {title, name, type, url, eventCode, code, eventName, location};
			String like = " LIKE '%' || ? || '%'";
			// WHERE comes before ORDER. For a navigation without an event, the e columns are null
			// and LIKE on them never matches, so it can match only on its own columns.
			return Rows.statement(SELECT + " WHERE n.Title" + like + " OR n.Name" + like + " OR n.Type" + like
					+ " OR n.Url" + like + " OR n.EventCode" + like + " OR e.Code" + like + " OR e.Name" + like
					+ " OR e.Location" + like + ORDER, args, "Navigation", "Event");
		}
	}

	/** A row of the navigation list: the navigation and its event. */
	public static final class NavigationItem
	{
		private final Navigation navigation;

		NavigationItem(Navigation navigation)
		{
			this.navigation = navigation;
		}

		public Navigation getNavigation()
		{
			return navigation;
		}

		public Event getEvent()
		{
			return navigation.getEvent();
		}
	}

	/** The Event row a navigation opens. */
	public static final class Event
	{
		private final String code;
		private final String location;
		private final String startDate;
		private final String endDate;
		private final Navigation navigation;

		Event(String code, String location, String startDate, String endDate, Navigation navigation)
		{
			this.code = code;
			this.location = location;
			this.startDate = startDate;
			this.endDate = endDate;
			this.navigation = navigation;
		}

		public String getCode()
		{
			return code;
		}

		public String getLocation()
		{
			return location;
		}

		/** @return the event's own home navigation, or null */
		public Navigation getNavigation()
		{
			return navigation;
		}

		/** @return the event's days, e.g. "March 3 – 5, 2019"; "" when the dates are missing */
		public CharSequence getDateText(Context context)
		{
			if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate))
				return "";
			// A new format per call, because SimpleDateFormat is not safe to share between
			// threads. The dates are parsed at midnight in the device's time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			try
			{
				// the end is exclusive: the day after the last day
				Calendar end = Calendar.getInstance();
				end.setTime(format.parse(endDate));
				// E.g. an end date on day 5 becomes midnight starting day 6, so the range covers
				// days 3 to 5 when the start is day 3.
				end.add(Calendar.DAY_OF_MONTH, 1);
				return DateUtils.formatDateRange(context, format.parse(startDate).getTime(), end.getTimeInMillis(),
						DateUtils.FORMAT_SHOW_DATE);
			}
			catch (ParseException e)
			{
				// A malformed date shows no text rather than failing the whole row.
				return "";
			}
		}
	}
}
