/*
 * Holds the contact fields that Gson reads from a service reply, matched by their SerializedName
 * keys. Each getter returns its field exactly as read, so it is null when the reply has no such
 * key.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2;

import com.google.gson.annotations.SerializedName;

/**
 * A contact's details from getcontactdetails.
 */
public class Contact
{
	@SerializedName("ContactID") private String contactId;
	@SerializedName("ContactPrefix") private String prefix;
	@SerializedName("ContactFName") private String firstName;
	@SerializedName("ContactLName") private String lastName;
	@SerializedName("ContactSuffix") private String suffix;

	public String getContactID()
	{
		return contactId;
	}

	public String getContactPrefix()
	{
		return prefix;
	}

	public String getContactFName()
	{
		return firstName;
	}

	public String getContactLName()
	{
		return lastName;
	}

	public String getContactSuffix()
	{
		return suffix;
	}
}
