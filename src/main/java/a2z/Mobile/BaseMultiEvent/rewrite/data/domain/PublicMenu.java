/*
 * Maps one PublicMenu row to its HTML content through the builder, which turns a null Content
 * column into "". The factory selects a row by MenuID and names the PublicMenu table, so a query
 * built from it emits again when that table changes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;

import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.functions.Function;

/**
 * A row of the event's PublicMenu table: the HTML content of a native page.
 */
public class PublicMenu
{
	public static final Factory FACTORY = new Factory();
	public static final Function<Cursor, PublicMenu> MAPPER = cursor -> builder()
			.content(Rows.text(cursor, "Content"))
			.build();

	private final String content;

	private PublicMenu(String content)
	{
		this.content = content;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	/** @return the page's HTML, "" when there is none */
	public String getContent()
	{
		return content;
	}

	public static final class Factory
	{
		public SqlDelightStatement selectById(long menuId)
		{
			// The id is bound as text, e.g. menuId 7 becomes the argument "7".
			return Rows.statement("SELECT * FROM PublicMenu WHERE MenuID = ?", new String[] {String.valueOf(menuId)},
					"PublicMenu");
		}
	}

	public static final class Builder
	{
		private String content;

		public Builder content(String content)
		{
			this.content = content;
			return this;
		}

		public PublicMenu build()
		{
			// Rows.text gives null for a SQL NULL column; it becomes "" here, the only place a
			// PublicMenu is built.
			return new PublicMenu(content == null ? "" : content);
		}
	}
}
