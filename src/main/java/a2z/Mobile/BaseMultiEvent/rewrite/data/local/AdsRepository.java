package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.A2zXMLRootAdNode;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads.
 */
public class AdsRepository
{
	private static final AdsRepository INSTANCE = new AdsRepository();

	public static AdsRepository getInstance()
	{
		return INSTANCE;
	}

	private AdsRepository()
	{
	}

	/**
	 * The data source is ignored; the call only logs.
	 */
	public void refresh(Object dataSource)
	{
		Timber.d("No ad service: nothing to refresh");
	}

	/**
	 * @return always an empty list
	 */
	public List<A2zXMLRootAdNode.Ad> getAds()
	{
		// The list is immutable: a caller must copy it before adding ads.
		return Collections.emptyList();
	}
}
