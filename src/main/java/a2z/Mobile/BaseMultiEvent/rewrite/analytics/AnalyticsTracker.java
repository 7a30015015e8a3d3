package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

import timber.log.Timber;

/**
 * Records page and item hits in the log; the company's analytics server is not rebuilt here.
 */
public class AnalyticsTracker
{
	/**
	 * Created eagerly and holds no state, so every caller shares this one.
	 */
	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

	public static AnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	private AnalyticsTracker()
	{
	}

	/**
	 * @param label    what was hit, e.g. a URL or "SpeakerID=12"
	 * @param action   the hit type, e.g. "TRACKPAGE"
	 * @param category the screen, may be null
	 * @param firstId  ids of the hit, 0 when unused (e.g. the session id as itemId)
	 * @param source   where the hit came from
	 */
	public void track(String label, String action, String category, int firstId, int secondId, int itemId,
			String source)
	{
		// Only logs. The ids print as firstId/secondId/itemId, e.g. "0/0/12" for a session id
		// given as itemId.
		Timber.i("Analytics hit: label=%s, action=%s, category=%s, ids=%d/%d/%d, source=%s", label, action,
				category, firstId, secondId, itemId, source);
	}
}
