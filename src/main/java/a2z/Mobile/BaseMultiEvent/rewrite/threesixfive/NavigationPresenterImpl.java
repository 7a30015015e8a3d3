/*
 * Loads navigation items from the local database on a background thread and hands them to the
 * attached view on the main thread. attach chooses between a search and a full listing based on
 * the arguments bundle, and detach drops the view and cancels pending queries. Each query takes
 * only its first result, so later table changes do not push updates to the view. Both kinds of
 * query watch the Navigation and Event tables and share one disposable container.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.utils.RxUtils;

import android.os.Bundle;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class NavigationPresenterImpl implements NavigationContract.NavigationPresenter {

    private final BriteDatabase api;
    private NavigationContract.NavigationView view;
    private CompositeDisposable disposables;

    NavigationPresenterImpl(BriteDatabase api) {
        this.api = api;
        // disposables is still null when it is passed to renew here; the result is the container
        // that every later query is added to.
        disposables = RxUtils.renew(disposables);
    }

    @Override
    public void attach(View view, Bundle args) {
        // Casts to the navigation view, so attaching any other View type fails with
        // ClassCastException.
        attach((NavigationContract.NavigationView) view, args);
    }

    public void attach(NavigationContract.NavigationView view, Bundle args) {
        this.view = view;
        // args is read without a null check, so a Bundle must be passed; a search_term entry such
        // as "keynote" runs search instead of the full listing.
        if (args.containsKey("search_term")) {
            search(args.getString("search_term"));
        } else {
            loadNavigations(false);
        }
    }

    @Override
    public void detach() {
        this.view = null;
        // clear disposes every in-flight query, so no callback that would touch the now-null view
        // runs, and the container stays usable for a later attach.
        disposables.clear();
    }

    public void loadNavigations(boolean forceRefresh) {
        // These table names tell SQLBrite which tables the query depends on.
        List<String> queries = new ArrayList<>();
        queries.add("Navigation");
        queries.add("Event");

        // take(1) completes after the first emitted list; the query runs on the io scheduler and
        // delivers on the main thread, and errors only go to the log.
        disposables.add(api.createQuery(queries, Navigation.FACTORY.selectAll().statement)
                .mapToList(Navigation.MAPPER)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onNavigations,
                        Timber::e
                ));
    }

    private void onNavigations(List<Navigation.NavigationItem> items) throws Exception {
        // Assumes the view is still attached; detach disposes subscriptions so this should not
        // run afterwards.
        view.showNavigation(items);
    }

    public void search(String filter) {
        List<String> queries = new ArrayList<>();
        queries.add("Navigation");
        queries.add("Event");

        // The same filter fills all eight placeholders of the search statement.
        SqlDelightStatement query = Navigation.FACTORY.search(filter, filter, filter, filter,
                filter, filter, filter, filter);


        // Disposes any earlier load or search first, so a stale result cannot arrive after a newer
        // search when queries are typed quickly.
        disposables.clear();
        // Unlike the full listing, this passes the statement's bound arguments along with its SQL.
        disposables.add(api.createQuery(queries, query.statement, query.args)
                .mapToList(Navigation.MAPPER)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onSearchResults,
                        Timber::e
                ));
    }

    /**
     * Search results go to the same showNavigation call as the full listing.
     */
    private void onSearchResults(List<Navigation.NavigationItem> items) throws Exception {
        view.showNavigation(items);
    }

}
