/*
 * Keeps the event id, service and database passed to its constructor and builds a new presenter
 * from them on each createPresenter or newPresenter call, so every presenter gets its own replayed
 * request and subscription set.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;

public class BuzzListPresenterFactory implements PresenterProvider
{
	final String eventId;
	final A2ZExpoService expoService;
	final Database userCache;

	@Override
	public Presenter createPresenter()
	{
		return newPresenter();
	}

	public BuzzListPresenterFactory(String eventId, A2ZExpoService expoService, Database userCache)
	{
		this.eventId = eventId;
		this.expoService = expoService;
		this.userCache = userCache;
	}

	public BuzzListPresenter newPresenter()
	{
		return new BuzzListPresenter(eventId, expoService, userCache);
	}


}
