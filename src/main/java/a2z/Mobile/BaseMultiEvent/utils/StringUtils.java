package a2z.Mobile.BaseMultiEvent.utils;

import java.text.Normalizer;

public final class StringUtils
{
	private StringUtils()
	{
	}

	/**
	 * @return the text without accents and with single spaces, e.g. " Café  menu " becomes "Cafe menu"
	 */
	public static String normalize(String text)
	{
		if (text == null)
		{
			return "";
		}
		// NFD splits "é" into "e" plus a combining mark, and \p{M} then removes the mark.
		return Normalizer.normalize(text, Normalizer.Form.NFD)
				.replaceAll("\\p{M}+", "")
				.replaceAll("\\s+", " ")
				.trim();
	}

	/**
	 * @return the text cut to at most maxLength characters, ending in "…" when cut
	 */
	public static String truncate(String text, int maxLength)
	{
		if (text == null || text.length() <= maxLength)
		{
			// A null text stays null here, unlike normalize().
			return text;
		}
		// The ellipsis counts toward maxLength. For example, ("abcdef", 4) gives "abc…".
		return text.substring(0, Math.max(0, maxLength - 1)) + "\u2026";
	}
}
