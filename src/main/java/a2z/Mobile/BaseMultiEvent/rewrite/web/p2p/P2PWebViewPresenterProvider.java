/*
 * Holds the P2P presenter's dependencies and builds a new presenter from them each time it is
 * asked. createPresenter and newPresenter give the same result, the first typed as a plain
 * Presenter for the generic provider interface.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.p2p;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;

import android.content.SharedPreferences;

public class P2PWebViewPresenterProvider implements PresenterProvider<P2PWebViewPresenterImpl> {
    private final SharedPreferences contactPrefs;
    private final SharedPreferences sessionPrefs;
    private final A2ZExpoService expoService;
    private final AppDataStore store;

    /**
     * Nothing is cached, so each call returns a separate presenter with its own view and URL
     * state.
     */
    @Override public Presenter createPresenter() {
        return newPresenter();
    }
    /**
     * Callers pass the same preferences for sessionPrefs and contactPrefs.
     */
    public P2PWebViewPresenterProvider(AppDataStore store, SharedPreferences sessionPrefs, SharedPreferences contactPrefs, A2ZExpoService expoService) {
        this.store = store;
        this.sessionPrefs = sessionPrefs;
        this.contactPrefs = contactPrefs;
        this.expoService = expoService;
    }

    public P2PWebViewPresenterImpl newPresenter() {
        // The arguments follow the presenter constructor's order: store, session preferences,
        // contact preferences, then service.
        return new P2PWebViewPresenterImpl(store, sessionPrefs, contactPrefs, expoService);
    }
}
