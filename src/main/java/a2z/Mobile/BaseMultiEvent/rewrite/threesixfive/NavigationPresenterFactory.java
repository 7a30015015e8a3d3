package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;

/**
 * Supplies navigation presenters built around the shared api object.
 */
class NavigationPresenterFactory implements PresenterProvider {

    private final com.squareup.b.b_2 api;

    NavigationPresenterFactory(com.squareup.b.b_2 api) {
        this.api = api;
    }

    @Override
    public Presenter createPresenter() {
        return newNavigationPresenter();
    }

    /**
     * Each call creates a separate presenter with its own subscriptions.
     */
    public NavigationPresenterImpl newNavigationPresenter() {
        return new NavigationPresenterImpl(api);
    }

}
