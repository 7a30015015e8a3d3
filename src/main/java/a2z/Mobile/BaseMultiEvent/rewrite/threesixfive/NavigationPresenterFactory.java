/*
 * Builds navigation presenters around one database handle, so every presenter it creates queries
 * the same BriteDatabase passed in at construction.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;

import com.squareup.sqlbrite2.BriteDatabase;

class NavigationPresenterFactory implements PresenterProvider {

    private final BriteDatabase api;

    NavigationPresenterFactory(BriteDatabase api) {
        this.api = api;
    }

    @Override
    public Presenter createPresenter() {
        // Delegates to the typed method so callers that need the concrete presenter class can skip
        // a cast.
        return newNavigationPresenter();
    }

    public NavigationPresenterImpl newNavigationPresenter() {
        return new NavigationPresenterImpl(api);
    }

}
