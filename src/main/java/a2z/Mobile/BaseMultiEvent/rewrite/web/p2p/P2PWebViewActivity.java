/*
 * Shows a peer-to-peer or leaderboard web page whose URL the presenter fetches. createPresenter
 * gives the presenter the app data store, the event's preferences (passed in twice) and the expo
 * service. When a URL arrives, showUrl sets noReload and loads the URL. The flag survives
 * recreation through saved state and reaches the presenter through getViewArguments, and with it
 * set the presenter does not fetch again. When the user is not logged in, a non-cancellable dialog
 * either opens an overlay screen or, if declined, leaves the screen or turns back navigation off.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.p2p;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;
import a2z.Mobile.BaseMultiEvent.rewrite.web.WebPageActivity;
import a2z.Mobile.BaseMultiEvent.utils.DialogHelper;
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.Event5208.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import timber.log.Timber;

public class P2PWebViewActivity extends
        WebPageActivity<P2PWebViewPresenterImpl, P2PWebViewContract.P2PWebViewView>
        implements P2PWebViewContract.P2PWebViewView{

    private P2PWebViewContract.P2PWebViewPresenter presenter;
    /**
     * Becomes true in showUrl, or in onRestoreInstanceState when the saved state holds the key.
     */
    private boolean noReload;

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when the flag is true, because on restore only its presence is
        // checked.
        if (noReload) outState.putBoolean("no_reload", true);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected PresenterProvider<P2PWebViewPresenterImpl> createPresenter() {
        return new P2PWebViewPresenterProvider(AppDataStore.getInstance(),
                Database.getInstance(this).getPreferences(getEventKey()),
                Database.getInstance(this).getPreferences(getEventKey()),
                A2zApplication.getInstance().getExpoService());
    }

    @Override protected void setPresenter(P2PWebViewPresenterImpl presenter) {
        this.presenter = presenter;
    }

    /**
     * Unlike the native content page, zoom is off here, and pop-up windows, DOM storage, the web
     * database and the app cache are all turned on.
     */
    @Override @SuppressLint({"SetJavaScriptEnabled"}) protected void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(false);

        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        setSwipeEnabled(true);
    }

    @Override public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // Checks for the key with containsKey, which matches onSaveInstanceState writing it only
        // when the flag is true.
        noReload = outState.containsKey("no_reload");
    }

    @Override public Bundle getViewArguments() {
        Bundle bundle = new Bundle();
        // The presenter reads both keys on attach: no_reload stops a fetch, and peer_page_type
        // chooses which URL to request.
        if (noReload) bundle.putBoolean("no_reload", true);
        if (getIntent().hasExtra("peer_page_type")) {
            bundle.putString("peer_page_type", getIntent().getStringExtra("peer_page_type"));
        }

        return bundle;
    }

    @Override public void showUrl(String url) {
        // Set before loading, so any state saved from now on tells the presenter not to fetch
        // again.
        noReload = true;
        loadUrl(url);
    }

    @Override public void showLoginPrompt() {
        showLoginDialog();
    }

    private void showLoginDialog() {
        DialogHelper.DialogListener listener = new DialogHelper.DialogListener() {
            // Accepting dismisses the dialog and launches the overlay screen with the opening
            // animation.
            @Override public void onPositive(DialogInterface dialog) {
                dialog.dismiss();
                new OverlayActivity.OverlayLauncher(0).launch(P2PWebViewActivity.this);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }

            // Declining finishes this screen when the intent has a "go_back" extra; otherwise the
            // user stays here with back navigation turned off.
            @Override public void onNegative(DialogInterface dialog) {
                if (getIntent().hasExtra("go_back")) {
                    finish();
                    overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                } else setBackEnabled(false);
            }
        };
        Dialog dialog = DialogHelper.createDialog(this, R.layout.dialog_p2p_login,
                FragmentFactory.getString(6246), FragmentFactory.getString(6143), listener);
        // Not cancellable, so back presses and outside touches do not close it and the user has to
        // choose a button.
        dialog.setCancelable(false);
        dialog.show();
        // If either text view id is missing from the dialog, the NullPointerException is caught
        // and logged, and the dialog keeps its layout text.
        try {
            ((TextView) dialog.findViewById(R.id.welcome)).setText(FragmentFactory.getString(6116));
            // The remark string differs only for peer_page_type "leaderboard"; a missing extra or
            // any other value uses the other string.
            int remarksStringID = (getIntent().hasExtra("peer_page_type") && getIntent()
                    .getStringExtra("peer_page_type")
                    .equals("leaderboard")) ? 6413 : 6117;
            ((TextView) dialog.findViewById(R.id.connect)).setText(FragmentFactory.getString(remarksStringID));
        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }

}
