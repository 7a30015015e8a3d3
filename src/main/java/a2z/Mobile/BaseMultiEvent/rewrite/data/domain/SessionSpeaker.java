/*
 * Maps a SessionSpeaker row through MAPPER, with the constructor turning null names and a null
 * biography into "". The speaker can also be written to a Parcel and read back through CREATOR.
 * writeToParcel and createFromParcel must keep the same five fields in the same order: id, first
 * name, middle name, last name, biography. The factory selects speakers by SpeakerID.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.functions.Function;

/**
 * A row of the event's SessionSpeaker table. Names are "" when missing.
 */
public class SessionSpeaker implements Parcelable
{
	public static final Factory FACTORY = new Factory();
	public static final Function<Cursor, SessionSpeaker> MAPPER = cursor -> new SessionSpeaker(
			Rows.number(cursor, "SpeakerID"), Rows.text(cursor, "FirstName"), Rows.text(cursor, "MiddleName"),
			Rows.text(cursor, "LastName"), Rows.text(cursor, "Biography"));

	public static final Creator<SessionSpeaker> CREATOR = new Creator<SessionSpeaker>()
	{
		@Override
		public SessionSpeaker createFromParcel(Parcel in)
		{
			// Reads in the order writeToParcel wrote: the int id first, then the four strings; any
			// change of order there must be made here too, or the names would be shuffled.
			return new SessionSpeaker(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public SessionSpeaker[] newArray(int size)
		{
			return new SessionSpeaker[size];
		}
	};

	private final int id;
	private final String firstName;
	private final String middleName;
	private final String lastName;
	private final String biography;

	public SessionSpeaker(int id, String firstName, String middleName, String lastName, String biography)
	{
		this.id = id;
		// Because null becomes "" here, a row with no MiddleName gives "", and a parcel round trip
		// never yields null names.
		this.firstName = firstName == null ? "" : firstName;
		this.middleName = middleName == null ? "" : middleName;
		this.lastName = lastName == null ? "" : lastName;
		this.biography = biography == null ? "" : biography;
	}

	public int getId()
	{
		return id;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getMiddleName()
	{
		return middleName;
	}

	public String getLastName()
	{
		return lastName;
	}

	/** @return the biography as HTML */
	public String getBiography()
	{
		return biography;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(id);
		out.writeString(firstName);
		out.writeString(middleName);
		out.writeString(lastName);
		out.writeString(biography);
	}

	public static final class Factory
	{
		public SqlDelightStatement selectById(int speakerId)
		{
			// The id is bound as its decimal text, e.g. 42 as "42".
			return Rows.statement("SELECT * FROM SessionSpeaker WHERE SpeakerID = ?",
					new String[] {String.valueOf(speakerId)}, "SessionSpeaker");
		}
	}
}
