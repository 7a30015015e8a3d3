/*
 * Loads the buzz list for one event and drives a view through its loading, content, empty and
 * error states. The service call is wrapped so that its last response is replayed. Subscriptions
 * run on the io scheduler, report on the main thread, and are kept in a shared disposable set.
 * attach stores the view and starts a load, detach disposes the subscriptions and drops the view,
 * and the callbacks check the view for null. buzzCount is zeroed for each load and summed per
 * response, so completion can tell whether any items arrived.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.ExpoResponse;
import a2z.Mobile.BaseMultiEvent.rewrite.data.cache.BuzzStore;
import a2z.Mobile.BaseMultiEvent.utils.RxUtils;

import android.os.Bundle;
import android.support.design.widget.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.List;

import timber.log.Timber;

class BuzzListPresenter implements BuzzListContract.Presenter
{

	private BuzzListContract.View2 view;
	private String eventId;
	private int buzzCount;
	private final A2ZExpoService expoService;
	private CompositeDisposable disposables;
	private Observable<ExpoResponse<List<Buzz>>> buzzObservable;
	private Database userCache;

	BuzzListPresenter(String eventId, A2ZExpoService expoService, Database userCache)
	{
		this.eventId = eventId;
		this.expoService = expoService;
		//ensure this observable "replays" its last result from the hot, connectable observable
		buzzObservable = expoService.getBuzzForEventRx(eventId).replay().autoConnect();
		disposables = RxUtils.renew(disposables);
		this.userCache = userCache;
	}

	@Override
	public void attach(BuzzListContract.View2 view, Bundle savedInstanceState)
	{
		this.view = view;
		loadBuzz(false);
	}

	@Override
	public void loadBuzz(boolean clearCache)
	{
		// Rebuilding the observable discards the replayed response, so the subscription below
		// triggers a fresh request.
		if (clearCache)
		{
			buzzObservable = null;
			//ensure this observable "replays" its last result from the hot, connectable observable
			buzzObservable = expoService.getBuzzForEventRx(eventId).replay().autoConnect();
		}
		resetBuzzCount();
		if (view != null) view.showLoading(true);
		disposables.add(
				buzzObservable
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
								this::onBuzzLoaded,
								this::onError,
								this::onLoadComplete));
	}

	private void onBuzzLoaded(ExpoResponse<List<Buzz>> response) throws Exception
	{
		if (view != null)
		{
			view.showLoading(false);
			view.showBuzz(response.data.result.items);
			addBuzzCount(response.data.result.items.size());
			//store these items in the temporary cache
			BuzzStore.saveBuzz(userCache, eventId, response.data.result.items);
			// this is a way to check to see if the buzz updated in the meantime
			int buzzCountSoFar = userCache.getInt(eventId, "buzz_count_so_far");
			// Example: a stored count of 12 against a server count of "10" reloads with a fresh
			// request. A non-numeric count throws here, and RxJava routes that to onError.
			if (buzzCountSoFar > Integer.parseInt(response.data.result.count))
				loadBuzz(true);
		}
	}

	private void onError(Throwable throwable) throws Exception
	{
		Timber.e(throwable);
		if (view != null)
		{
			view.showLoading(false);
			// A host lookup failure only hides the loading state; other errors also show a
			// persistent message.
			if (!(throwable instanceof UnknownHostException))
			{
				view.showMessage(6101, Snackbar.LENGTH_INDEFINITE);
			}
		}
	}

	private void onLoadComplete() throws Exception
	{
		// Zero means no items arrived in any response of this load. After an error onComplete is
		// not called, so no empty state appears.
		if (getBuzzCount() == 0)
		{
			if (view != null) view.showEmpty();
		}
	}

	private void resetBuzzCount()
	{
		buzzCount = 0;
	}

	private void addBuzzCount(int count)
	{
		buzzCount += count;
	}

	private int getBuzzCount()
	{
		return buzzCount;
	}

	@Override
	public void detach()
	{
		disposables.clear();
		view = null;
	}
}
