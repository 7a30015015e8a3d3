package a2z.Mobile.BaseMultiEvent.rewrite.data.v2;

import com.google.gson.annotations.SerializedName;

/**
 * An appointment as the expo service keeps it. Times are in UserRepository.API_DATE_FORMAT;
 * RecipientID is -1 for a personal appointment.
 */
public class ApiAppointment
{
	/**
	 * Gson fills these fields by the serialized names. A key missing from the reply leaves an int
	 * at 0 and a String at null.
	 */
	@SerializedName("ID") private int id;
	@SerializedName("Status") private int status;
	@SerializedName("TableType") private String tableType;
	/**
	 * Times stay as the server's strings. Parse them with UserRepository.API_DATE_FORMAT before
	 * comparing.
	 */
	@SerializedName("StartTime") private String startTime;
	@SerializedName("EndTime") private String endTime;
	@SerializedName("SenderID") private int senderId;
	@SerializedName("Sender") private String sender;
	/**
	 * -1 marks a personal appointment. A missing key gives 0 instead.
	 */
	@SerializedName("RecipientID") private int recipientId;
	@SerializedName("Recipient") private String recipient;
	@SerializedName("Title") private String title;
	@SerializedName("Message") private String message;
	@SerializedName("Notes") private String notes;

	public int getID()
	{
		return id;
	}

	public int getStatus()
	{
		return status;
	}

	/** @return "Appointment" (with a booth) or "MobileAppointment" (personal) */
	public String getTableType()
	{
		return tableType;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public int getSenderID()
	{
		return senderId;
	}

	/** @return the sender's name */
	public String getSender()
	{
		return sender;
	}

	public int getRecipientID()
	{
		return recipientId;
	}

	/** @return the recipient's name */
	public String getRecipient()
	{
		return recipient;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public String getNotes()
	{
		return notes;
	}
}
