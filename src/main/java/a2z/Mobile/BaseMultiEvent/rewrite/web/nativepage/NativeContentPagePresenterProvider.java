/*
 * Supplies the MVP layer with NativeContentPageImpl presenters. The four constructor values are
 * held unchanged and passed in the same order to each presenter that createPresenter builds, so
 * every presenter from one provider shares one file store, database pair and menu path.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.nativepage;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.FileStore;

import com.squareup.sqlbrite2.BriteDatabase;

/**
 * Creates native content page presenters that share one file store, event database and sync prefs.
 */
public class NativeContentPagePresenterProvider implements PresenterProvider<NativeContentPageImpl> {
    private final FileStore fileStore;
    private final BriteDatabase client;
    private final Database database;
    private final String menuPath;

    public NativeContentPagePresenterProvider(FileStore fileStore, BriteDatabase client, Database database, String menuPath) {
        this.fileStore = fileStore;
        this.client = client;
        this.database = database;
        this.menuPath = menuPath;
    }

    /**
     * A new presenter is built on each call; nothing is cached here.
     */
    @Override public Presenter createPresenter() {
        return new NativeContentPageImpl(fileStore, client, database, menuPath);
    }
}
