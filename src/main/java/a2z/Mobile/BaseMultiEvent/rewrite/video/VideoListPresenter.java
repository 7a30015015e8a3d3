/*
 * attach marks the view as refreshing and runs a query. filter stores the text and queries again,
 * using selectAll for an empty filter and search otherwise. Each query replaces the previous
 * subscription, reads one snapshot on an io thread, and delivers the list on the main thread; an
 * error is logged instead. detach disposes the query and clears the view, and results that arrive
 * with no view are dropped.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.video;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.MediaLibrary;

import android.os.Bundle;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

/**
 * Loads the event's videos from the MediaLibrary table, all of them or those matching the filter.
 */
public class VideoListPresenter implements Presenter<VideoListContract.VideoListView>, VideoListContract.Searchable {
    private final BriteDatabase db;
    private VideoListContract.VideoListView view;
    private Disposable load = Disposables.disposed();
    /**
     * Empty means no filter. It is kept across reloads, so a later attach queries with the last
     * filter text.
     */
    private String filter = "";

    VideoListPresenter(BriteDatabase db) {
        this.db = db;
    }

    @Override public void attach(VideoListContract.VideoListView view, Bundle args) {
        this.view = view;
        view.setRefreshing(true);
        load();
    }

    @Override public void filter(String text) {
        filter = text;
        load();
    }

    private void load() {
        SqlDelightStatement query = filter.isEmpty() ? MediaLibrary.FACTORY.selectAll() : MediaLibrary.FACTORY.search(filter);
        // Disposing first drops the result of an earlier, slower query. For example, typing "ab"
        // quickly cannot show the "a" results after the "ab" ones.
        load.dispose();
        load = db.createQuery(query.tables, query.statement, query.args)
                .mapToList(MediaLibrary.MAPPER)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, this::onError);
    }

    private void onLoaded(List<MediaLibrary> videos) {
        if (view == null) return;
        view.setRefreshing(false);
        view.showVideos(videos);
        view.onLoadComplete();
    }

    private void onError(Throwable error) {
        Timber.e(error);
        // An error clears only the refresh indicator; the list keeps what it showed before.
        if (view != null) view.setRefreshing(false);
    }

    @Override public void detach() {
        load.dispose();
        view = null;
    }
}
