/*
 * Holds one analytics hit as nine optional text fields, filled through a chained builder and read
 * back by getScreen and toString; AnalyticsLogger takes a non-null screen as its current one. The
 * event keeps the builder itself rather than a copy, so changing a builder after build also
 * changes every event it built.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

/**
 * One analytics hit (screen load, click, ...). Built with {@link #builder()}.
 */
public class AnalyticsEvent
{
	private final Builder values;

	private AnalyticsEvent(Builder values)
	{
		this.values = values;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * @return e.g. "SessionDetail:SessionID=12"
	 */
	public static String formatLabel(String screen, String key, String value)
	{
		// Plain concatenation, so a null part appears as "null", e.g. formatLabel("Home", "ID",
		// null) gives "Home:ID=null".
		return screen + ":" + key + "=" + value;
	}

	public static String formatDetails(String screen, String key, int value)
	{
		// formatDetails("SessionDetail", "SessionID", 12) gives "SessionDetail:SessionID=12".
		return formatLabel(screen, key, String.valueOf(value));
	}

	public String getScreen()
	{
		return values.screen;
	}

	@Override
	public String toString()
	{
		// Unset fields print as "null".
		return "action=" + values.action + ", category=" + values.category + ", screen=" + values.screen
				+ ", previousScreen=" + values.previousScreen + ", label=" + values.label + ", value=" + values.value
				+ ", details=" + values.details + ", referrer=" + values.referrer + ", page=" + values.page;
	}

	public static class Builder
	{
		/**
		 * Every field stays null unless its setter is called; each setter returns this for
		 * chaining.
		 */
		private String action;
		private String category;
		private String screen;
		private String previousScreen;
		private String label;
		private String value;
		private String details;
		private String referrer;
		private String page;

		public Builder action(String action)
		{
			this.action = action;
			return this;
		}

		public Builder category(String category)
		{
			this.category = category;
			return this;
		}

		public Builder screen(String screen)
		{
			this.screen = screen;
			return this;
		}

		public Builder previousScreen(String previousScreen)
		{
			this.previousScreen = previousScreen;
			return this;
		}

		public Builder label(String label)
		{
			this.label = label;
			return this;
		}

		public Builder value(String value)
		{
			this.value = value;
			return this;
		}

		public Builder details(String details)
		{
			this.details = details;
			return this;
		}

		public Builder referrer(String referrer)
		{
			this.referrer = referrer;
			return this;
		}

		public Builder page(String page)
		{
			this.page = page;
			return this;
		}

		public AnalyticsEvent build()
		{
			return new AnalyticsEvent(this);
		}
	}
}
