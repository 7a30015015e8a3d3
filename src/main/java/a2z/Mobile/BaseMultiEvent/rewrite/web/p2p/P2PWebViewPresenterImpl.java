/*
 * On attach, decides whether to ask for login, fetch a page URL, or do nothing. The user counts as
 * logged in when the stored contact id is a positive number made only of digits. Without a login
 * the view gets a login prompt; with a login and the no_reload argument nothing happens. Otherwise
 * fetchUrl builds the request for the P2P or leaderboard URL from the session id, the external
 * event id and the contact id. The resulting URL reaches the view on the main thread if a view is
 * still attached.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.p2p;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.ExpoResponse;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class P2PWebViewPresenterImpl implements P2PWebViewContract.P2PWebViewPresenter {
    private final SharedPreferences contactPrefs;
    private final SharedPreferences sessionPrefs;
    private final A2ZExpoService expoService;
    private final AppDataStore store;

    public P2PWebViewPresenterImpl(AppDataStore store, SharedPreferences sessionPrefs, SharedPreferences contactPrefs, A2ZExpoService expoService) {
        this.store = store;
        this.sessionPrefs = sessionPrefs;
        this.expoService = expoService;
        this.contactPrefs = contactPrefs;
    }

    private P2PWebViewContract.P2PWebViewView view;
    /**
     * replay().autoConnect() starts the request on the first subscribe and replays its URL to any
     * later subscriber without asking again.
     */
    Observable<String> urlObservable;

    @Override public void attach(P2PWebViewContract.P2PWebViewView view, Bundle arguments) {
        this.view = view;
        String contactId = contactPrefs.getString("contact_id", "");
        // For example, "42" is logged in, while "", "0" and "-3" are not, since "-3" is not all
        // digits. A digit string beyond int range makes Integer.valueOf throw
        // NumberFormatException.
        boolean loggedIn = !TextUtils.isEmpty(contactId) && TextUtils.isDigitsOnly(contactId) && Integer.valueOf(contactId) > 0;
        // no_reload only stops the fetch for a logged-in user; without a login, the prompt is
        // shown whether or not no_reload is present.
        if (!loggedIn || arguments.containsKey("no_reload")) {
            if (!loggedIn) if (this.view != null) view.showLoginPrompt();
        } else {
            fetchUrl(contactId, arguments);
            // The subscription is not kept, so detach does not stop the request; deliverUrl simply
            // drops the URL when no view is attached.
            urlObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::deliverUrl, error -> Timber.e(error));
        }
    }

    private void deliverUrl(String url) throws Exception {
        if (view != null) view.showUrl(url);
    }

    @Override public void detach() {
        this.view = null;
    }

    private void fetchUrl(String contactId, Bundle args) {
        String sessionId = sessionPrefs.getString("session_id", "");
        String externalEventId = store.getString("ExternalEventId");
        // A missing peer_page_type defaults to "peer_connect". Any value other than the two cases
        // assigns nothing and leaves urlObservable as it was.
        switch (args.getString("peer_page_type", "peer_connect")) {
            case "peer_connect":
                    urlObservable = expoService.getP2PURLRx(sessionId, externalEventId, contactId)
                            .map(P2PWebViewPresenterImpl::extractP2PUrl)
                            .replay().autoConnect();
                    break;
            case "leaderboard":
                    urlObservable = expoService.getLeaderboardURLRx(sessionId, externalEventId, contactId)
                            .map(P2PWebViewPresenterImpl::extractLeaderboardUrl)
                            .replay().autoConnect();
                    break;
        }
    }

    /**
     * A null link anywhere in data.payload.url throws a NullPointerException inside map, which
     * reaches the error handler that logs it.
     */
    private static String extractP2PUrl(ExpoResponse response) throws Exception {
        return response.data.payload.url;
    }

    private static String extractLeaderboardUrl(ExpoResponse response) throws Exception {
        return response.data.payload.url;
    }
}
