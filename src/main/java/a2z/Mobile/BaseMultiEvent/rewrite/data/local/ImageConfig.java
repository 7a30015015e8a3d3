package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator;

/**
 * Names and addresses of the event's images.
 */
public class ImageConfig
{
	/**
	 * Holds no state of its own. getValue reads through to AppDataStore on every call, so there is
	 * nothing to reset between events.
	 */
	private static final ImageConfig INSTANCE = new ImageConfig();

	public static ImageConfig getInstance()
	{
		return INSTANCE;
	}

	private ImageConfig()
	{
	}

	/**
	 * @return the setting (e.g. "Banner": the name of a bundled drawable), "" when unset
	 */
	public String getValue(String key)
	{
		return AppDataStore.getInstance().getString(key);
	}

	/**
	 * @return e.g. {@code <BaseUrl>images/5208/Banner-portrait~iphone5.png}
	 */
	public String getImageUrl(String eventKey, String name, String orientation, String deviceSuffix)
	{
		// The parts are joined exactly as given. baseUrl must end in "/", and orientation and
		// deviceSuffix must carry their own "-" or "~".
		return ServiceLocator.instance().baseUrl() + "images/" + eventKey + "/" + name + orientation + deviceSuffix + ".png";
	}
}
