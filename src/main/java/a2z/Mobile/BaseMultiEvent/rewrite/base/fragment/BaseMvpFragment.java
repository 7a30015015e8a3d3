package a2z.Mobile.BaseMultiEvent.rewrite.base.fragment;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AdsRepository;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment with a presenter: created in onCreate (handed over through setPresenter), attached with
 * {@link #createState()} when the view exists and detached when the view goes.
 */
public abstract class BaseMvpFragment<P extends Presenter, V extends View> extends Fragment {

    private P presenter;

    /** May return null when the presenter's data cannot be opened; the fragment then has none. */
    protected abstract PresenterProvider<P> createPresenterProvider();

    protected abstract void setPresenter(P presenter);

    @SuppressWarnings("unchecked")
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PresenterProvider<P> provider = createPresenterProvider();
        if (provider != null) {
            // Unchecked: the provider must build a P, or the cast fails later where P is used.
            presenter = (P) provider.createPresenter();
            setPresenter(presenter);
        }
    }

    @SuppressWarnings("unchecked")
    @Override public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        // The view can be rebuilt while the fragment lives, e.g. on the back stack. The presenter
        // from onCreate is then attached again to each new view.
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.attach((V) this, createState());
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Checked on every resume, so ads that vanish while the fragment is away give back their
        // room.
        if (!hasNavAd()) {
            resetPadding();
        }
    }

    @Override public void onDestroyView() {
        // Detached together with the view so the presenter never holds a destroyed view. onCreate
        // does not run again, so the same presenter comes back.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroyView();
    }

    /** The arguments handed to the presenter: a copy of the fragment's arguments. */
    public Bundle createState() {
        // A copy, so a presenter changing it leaves the fragment's arguments alone.
        return getArguments() == null ? new Bundle() : new Bundle(getArguments());
    }

    /** Whether an ad is shown below the content. */
    protected boolean hasNavAd() {
        return !AdsRepository.getInstance().getAds().isEmpty();
    }

    /** Gives back the room kept for an ad; fragments that keep such room override it. */
    protected void resetPadding() {
    }
}
