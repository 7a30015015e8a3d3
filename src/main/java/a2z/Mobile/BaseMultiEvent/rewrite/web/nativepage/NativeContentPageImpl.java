/*
 * Turns one menu entry into a local HTML file and hands the file's URL to the view. On first
 * attach, loadPage looks for a cached "<id>.html" in the event's files and uses it as is, unless
 * it is missing or older than the last sync. In that case the page is built from scratch: the
 * PublicMenu row is queried once, its content is spliced into the template asset, and the result
 * is written to disk and shown. The query runs on an io thread and the result comes back on the
 * main thread. started and disposables together decide whether a later attach loads again.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.nativepage;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.FileStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.PublicMenu;

import android.os.Bundle;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqldelight.SqlDelightStatement;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import timber.log.Timber;

class NativeContentPageImpl implements NativeContentPageContract.NativeContentPagePresenter {
    private final Database syncPrefs;
    private final FileStore contentStore;
    private final String menuPath;
    /**
     * Starts out already disposed, so a detach before any load finds nothing running and leaves
     * started as it is.
     */
    private Disposable disposables = Disposables.disposed();
    private NativeContentPageContract.NativeContentPageView view;
    /**
     * Set once the first load has been started, and cleared by detach only if that load had not
     * finished.
     */
    private boolean started;
    private final BriteDatabase client;

    NativeContentPageImpl(FileStore contentStore, BriteDatabase client, Database syncPrefs, String menuPath) {
        this.client = client;
        this.syncPrefs = syncPrefs;
        this.contentStore = contentStore;
        this.menuPath = menuPath;
    }

    public void loadPage(String path, int page, boolean forceSync) {
        // For example, page 7 gives the file name "7.html" inside the folder for path.
        String fileName = String.format("%s.html", String.valueOf(page));

        try {
            File file = contentStore.getEventFile(path, fileName);
            // the cached page is reused unless a sync happened after it was written
            if (!file.exists() || syncPrefs.getSyncTime(path, "lastSync") > file.lastModified()) {
                // If no row has that id, a PublicMenu made by an empty builder is mapped in its
                // place, so the stream still emits.
                SqlDelightStatement createReq = PublicMenu.FACTORY.selectById(Integer.valueOf(page));
                // take(1) ends the query after its first result, so later table changes do not
                // render again. The Disposable is kept so that detach can cancel the load. Errors
                // anywhere in the stream are only logged, and the view is not told.
                disposables = client.createQuery("PublicMenu", createReq.statement, createReq.args)
                        .mapToOneOrDefault(PublicMenu.MAPPER, PublicMenu.builder().build())
                        .take(1L)
                        .flatMap(this::renderTemplate)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(html -> showSavedPage(path, fileName, html), Timber::e);
            } else view.showContent(file.toURI().toString());
        } catch (IOException e) {
            // Only an IOException from locating the cached file reaches this point; stream
            // failures never do.
            Timber.e(e);
            view.showError();
        }

    }

    /**
     * Reads template.html on every render and swaps the marker comment for the menu content. A
     * thrown exception becomes an error in the stream.
     */
    private ObservableSource<String> renderTemplate(PublicMenu menu) throws Exception {
        return Observable.just(contentStore
                .readAsset("template.html")
                .replace("<!--actual_content_goes_here-->", menu.getContent()));
    }

    /**
     * Runs on the main thread because of observeOn, so the file is written there; the returned URI
     * of the written file becomes the URL the view loads.
     */
    private void showSavedPage(String path, String fileName, String html) throws Exception {
        URI link = contentStore.writeEventFile(path, fileName, html);
        view.showContent(link.toString());
    }

    /**
     * The page is loaded on the first attach, and again after a detach that cut its load short;
     * later attaches just swap the view. arguments must contain "menuid", otherwise getInt yields 0.
     */
    @Override public void attach(NativeContentPageContract.NativeContentPageView view, Bundle arguments) {
        this.view = view;
        if (!started) {
            loadPage(menuPath, arguments.getInt("menuid"), false);
            started = true;
        }
    }

    /**
     * Disposes a load still in progress; the next attach then loads the page again.
     */
    @Override public void detach() {
        // This must be checked before dispose(), because after dispose isDisposed is true and an
        // unfinished load could no longer be told apart from a finished one.
        if (!disposables.isDisposed()) started = false;
        view = null;
        disposables.dispose();
    }
}
