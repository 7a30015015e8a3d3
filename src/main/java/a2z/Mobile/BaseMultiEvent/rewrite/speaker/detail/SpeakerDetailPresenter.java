/*
 * attach shows the speaker from the arguments when "speaker" is present. Otherwise, with
 * "speakerid", it queries the event database once on an io thread and shows the row on the main
 * thread. With neither key nothing is shown. detach disposes the query and drops the view, so a
 * late result finds no view and is ignored.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.SessionSpeaker;

import android.os.Bundle;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Shows the speaker handed over as "speaker", or else the one with id "speakerid" from the event
 * database.
 */
class SpeakerDetailPresenter implements SpeakerContract.SpeakerPresenter {
    private final BriteDatabase db;
    private SpeakerContract.SpeakerView view;
    /**
     * Starts disposed, so attach and detach can dispose it before any query has run.
     */
    private Disposable load = Disposables.disposed();

    SpeakerDetailPresenter(BriteDatabase db) {
        this.db = db;
    }

    @Override public void attach(SpeakerContract.SpeakerView view, Bundle args) {
        this.view = view;
        if (args.containsKey("speaker")) {
            view.showSpeaker(args.getParcelable("speaker"));
        } else if (args.containsKey("speakerid")) {
            SqlDelightStatement query = SessionSpeaker.FACTORY.selectById(args.getInt("speakerid"));
            // Cancels a query from an earlier attach, so only the newest load reaches the view.
            load.dispose();
            load = db.createQuery(query.tables, query.statement, query.args)
                    .mapToOne(SessionSpeaker.MAPPER)
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::show, Timber::e);
        }
    }

    private void show(SessionSpeaker speaker) {
        if (view != null) view.showSpeaker(speaker);
    }

    @Override public void detach() {
        load.dispose();
        view = null;
    }
}
