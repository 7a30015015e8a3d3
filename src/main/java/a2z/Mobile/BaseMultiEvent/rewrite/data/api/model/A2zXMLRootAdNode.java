package a2z.Mobile.BaseMultiEvent.rewrite.data.api.model;

/**
 * The root of the ad service's XML reply; the app only handles lists of its {@link Ad} entries.
 */
public class A2zXMLRootAdNode
{
	/** One ad of the event. */
	public static class Ad
	{
	}
}
