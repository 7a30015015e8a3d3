/*
 * Shows a menu content page in a web view, using an HTML file that the presenter renders locally.
 * createPresenter builds the presenter's provider from the file store, the event's API client and
 * the database, all tied to the current event key. The presenter passes back a file URL through
 * showContent, and that URL is loaded into the web view. getViewArguments gives the presenter the
 * menu id it reads on attach.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.nativepage;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.FileStore;
import a2z.Mobile.BaseMultiEvent.rewrite.web.WebPageActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;

import java.io.IOException;

import timber.log.Timber;

public class NativeContentPageActivity
        extends WebPageActivity<NativeContentPageImpl, NativeContentPageContract.NativeContentPageView>
        implements NativeContentPageContract.NativeContentPageView {

    private NativeContentPageContract.NativeContentPagePresenter presenter;

    /**
     * Any IOException raised while getting these dependencies is logged, and the method then
     * returns null instead of a provider.
     */
    @Override protected PresenterProvider<NativeContentPageImpl> createPresenter() {
        PresenterProvider<NativeContentPageImpl> presenter = null;
        try {
            presenter = new NativeContentPagePresenterProvider(
                    FileStore.getInstance(this), ApiClientProvider.getInstance(this).getClient(getEventKey()), Database.getInstance(this), getEventKey());
        } catch (IOException e) {
            Timber.e(e);
        }
        return presenter;
    }

    @Override protected void setPresenter(NativeContentPageImpl presenter) {
        // Holds the presenter instance that this method receives.
        this.presenter = presenter;
    }

    /**
     * Zoom controls and wide-viewport overview mode let a full HTML page fit the screen and be
     * pinch-zoomed.
     */
    @Override @SuppressLint({"SetJavaScriptEnabled"}) protected void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
    }

    private void displayUrl(String url) {
        webView.loadUrl(url);
    }

    @Override public void showContent(String url) {
        // Posting puts the load on the web view's message queue, so it runs on the UI thread no
        // matter which thread calls showContent.
        webView.post(() -> displayUrl(url));
    }

    @Override public void showError() {

    }

    @Override public Bundle getViewArguments() {
        Bundle bundle = new Bundle();
        // When a menu object is present, its string id is parsed to an int, and a non-numeric id
        // throws NumberFormatException. Otherwise the id comes from the "menuid" intent extra,
        // which requires the intent to carry extras.
        bundle.putInt("menuid",
                getMenu() != null ? Integer.parseInt(getMenu().getId()) : getIntent().getExtras().getInt("menuid"));
        return bundle;
    }

}
