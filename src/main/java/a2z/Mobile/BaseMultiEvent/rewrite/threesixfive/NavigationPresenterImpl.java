package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.utils.RxUtils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads navigation items once per request and delivers them to the attached view on the main
 * thread.
 */
class NavigationPresenterImpl implements NavigationContract.NavigationPresenter {

    private final com.squareup.b.b_2 api;
    private NavigationContract.NavigationView view;
    private io.reactivex.b.a_2 disposables;

    NavigationPresenterImpl(com.squareup.b.b_2 api) {
        this.api = api;
        // Starts with a fresh container so later subscriptions have somewhere to be held and
        // disposed.
        disposables = RxUtils.renew(disposables);
    }

    @Override
    public void attachView(View view, Bundle args) {
        attachView((NavigationContract.NavigationView) view, args);
    }

    public void attachView(NavigationContract.NavigationView view, Bundle args) {
        this.view = view;
        // A search term in the arguments replaces the normal load; args must be non-null here.
        if (args.containsKey("search_term")) {
            search(args.getString("search_term"));
        } else {
            loadNavigations(false);
        }
    }

    @Override
    public void detachView() {
        this.view = null;
        // Disposing pending work here keeps callbacks from reaching the view after it has been
        // cleared.
        disposables.b();
    }

    public void loadNavigations(boolean forceRefresh) {
        List<String> queries = new ArrayList<>();
        queries.add("Navigation");
        queries.add("Event");

        disposables.a(api.a(queries, Navigation.FACTORY.selectAll().a)
                .b(Navigation.MAPPER)
                .take(1)
                .subscribeOn(io.reactivex.h.a_2.b())
                .observeOn(io.reactivex.a.b.a_2.a())
                .subscribe(
                        this::onNavigations,
                        c.a.a_2::d
                ));
    }

    private void onNavigations(List<Navigation.Item> items) throws Exception {
        // Assumes the view is still attached; detachView disposes subscriptions so this should not
        // run afterwards.
        view.showNavigation(items);
    }

    public void search(String filter) {
        List<String> queries = new ArrayList<>();
        queries.add("Navigation");
        queries.add("Event");

        // The same filter is passed for every placeholder so each searched column matches the one
        // term.
        com.squareup.c.d query = Navigation.FACTORY.search(filter, filter, filter, filter,
                filter, filter, filter, filter);


        // Drops any earlier load or search so an older result cannot overwrite the newer search's
        // results.
        disposables.b();
        disposables.a(api.a(queries, query.a, query.b)
                .b(Navigation.MAPPER)
                .take(1)
                .subscribeOn(io.reactivex.h.a_2.b())
                .observeOn(io.reactivex.a.b.a_2.a())
                .subscribe(
                        this::onSearchResults,
                        c.a.a_2::d
                ));
    }

    private void onSearchResults(List<Navigation.Item> items) throws Exception {
        view.showNavigation(items);
    }

}
