/*
 * Gives each caller a new VideoListPresenter over the database passed to the constructor. The
 * factory holds no presenter itself, so keeping one alive is up to the caller.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.video;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;

import com.squareup.sqlbrite2.BriteDatabase;

/**
 * Creates video list presenters over one event database.
 */
public class VideoListPresenterFactory implements PresenterProvider<VideoListPresenter> {
    private final BriteDatabase db;

    public VideoListPresenterFactory(BriteDatabase db) {
        this.db = db;
    }

    @Override public Presenter createPresenter() {
        return new VideoListPresenter(db);
    }
}
