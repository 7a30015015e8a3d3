package a2z.Mobile.BaseMultiEvent.rewrite.data.v2;

import com.google.gson.annotations.SerializedName;

/**
 * An exhibitor (booth) of the contact's expo plan.
 */
public class Exhibitor
{
	/**
	 * This is 0 when the reply has no BoothID.
	 */
	@SerializedName("BoothID") private int boothId;

	public int getBoothID()
	{
		return boothId;
	}
}
