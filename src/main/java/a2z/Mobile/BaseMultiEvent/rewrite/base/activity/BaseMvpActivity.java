package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View;

import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Screen with a presenter: it is created in onCreate (handed over through setPresenter), attached
 * to this view with {@link #getArgs()} once onCreate has run and detached in onDestroy.
 */
public abstract class BaseMvpActivity<P extends Presenter, V extends View> extends BaseActivity2 {

    /**
     * clear() disposes what was added and leaves the container usable.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    private P presenter;

    /** May return null when the presenter's data cannot be opened; the screen then has none. */
    protected abstract PresenterProvider<P> createPresenter();

    protected abstract void setPresenter(P presenter);

    @SuppressWarnings("unchecked")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PresenterProvider<P> provider = createPresenter();
        // With a null provider the presenter stays null, and attach and detach are skipped.
        if (provider != null) {
            // Unchecked: the provider must build a P, or the cast fails later where P is used.
            presenter = (P) provider.createPresenter();
            setPresenter(presenter);
        }
    }

    @SuppressWarnings("unchecked")
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        // Attached here so that subclasses have finished onCreate and their views before the
        // presenter reaches them.
        super.onPostCreate(savedInstanceState);
        if (presenter != null) {
            presenter.attach((V) this, getArgs());
        }
    }

    @Override protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        disposables.clear();
        super.onDestroy();
    }
}
