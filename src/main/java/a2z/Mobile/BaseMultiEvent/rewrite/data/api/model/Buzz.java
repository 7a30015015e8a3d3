package a2z.Mobile.BaseMultiEvent.rewrite.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A buzz (news feed) item of an event, as the expo service sends it.
 */
public class Buzz
{
	@SerializedName("BuzzID") private int id;
	@SerializedName("Title") private String title;
	@SerializedName("Message") private String message;
	@SerializedName("Author") private String author;
	@SerializedName("Date") private String date;

	public Buzz(int id, String title, String message, String author, String date)
	{
		this.id = id;
		this.title = title;
		this.message = message;
		this.author = author;
		this.date = date;
	}

	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public String getAuthor()
	{
		return author;
	}

	/** @return the posting time as sent, "yyyy-MM-dd HH:mm:ss" */
	public String getDate()
	{
		return date;
	}
}
