package a2z.Mobile.BaseMultiEvent.rewrite.data.v2;

import com.google.gson.annotations.SerializedName;

/**
 * A session of the contact's itinerary or registrations.
 */
public class Session
{
	/**
	 * This is 0 when the reply has no SessionID.
	 */
	@SerializedName("SessionID") private int sessionId;

	public int getSessionID()
	{
		return sessionId;
	}
}
