package a2z.Mobile.BaseMultiEvent.rewrite.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A buzz (news feed) item of an event, as the expo service sends it.
 */
public class Buzz
{
	/**
	 * Gson fills these fields from the JSON keys named in SerializedName, so those names must
	 * match the service's reply; Date stays text.
	 */
	@SerializedName("BuzzID") private int id;
	@SerializedName("Title") private String title;
	@SerializedName("Message") private String message;
	@SerializedName("Author") private String author;
	@SerializedName("Date") private String date;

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
}
