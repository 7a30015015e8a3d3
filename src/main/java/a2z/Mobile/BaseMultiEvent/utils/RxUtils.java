package a2z.Mobile.BaseMultiEvent.utils;

import io.reactivex.disposables.CompositeDisposable;

public final class RxUtils
{
	private RxUtils()
	{
	}

	/**
	 * @return the given container while it can still take disposables, otherwise a new one
	 */
	public static CompositeDisposable renew(CompositeDisposable disposables)
	{
		// A disposed CompositeDisposable disposes anything added to it straight away, so it cannot
		// be reused and is replaced.
		return disposables == null || disposables.isDisposed() ? new CompositeDisposable() : disposables;
	}
}
