package a2z.Mobile.BaseMultiEvent.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

public final class TimeUtils
{
	private TimeUtils()
	{
	}

	/**
	 * Parses server date text (English names) with a SimpleDateFormat pattern. The stand-alone
	 * day name 'c' is read as 'E', which every Java runtime knows.
	 *
	 * @return the time in milliseconds, or 0 when the text is missing or does not match
	 */
	public static long toMillis(String text, String pattern)
	{
		if (text == null)
		{
			return 0;
		}
		try
		{
			// A new format is made on each call because SimpleDateFormat is not thread-safe.
			// ENGLISH keeps server day and month names parseable whatever the device locale is.
			return new SimpleDateFormat(standardPattern(pattern), Locale.ENGLISH).parse(text).getTime();
		}
		catch (ParseException e)
		{
			Timber.e(e);
			return 0;
		}
	}

	/**
	 * A quote toggles literal mode, so a 'c' inside quotes is kept. A doubled '' toggles twice and
	 * leaves the mode as it was. For example, "c, dd MMM" becomes "E, dd MMM".
	 */
	private static String standardPattern(String pattern)
	{
		StringBuilder result = new StringBuilder(pattern.length());
		boolean quoted = false;
		for (char c : pattern.toCharArray())
		{
			if (c == '\'')
			{
				quoted = !quoted;
			}
			result.append(!quoted && c == 'c' ? 'E' : c);
		}
		return result.toString();
	}
}
