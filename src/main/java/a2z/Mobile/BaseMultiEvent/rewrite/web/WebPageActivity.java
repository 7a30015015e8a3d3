package a2z.Mobile.BaseMultiEvent.rewrite.web;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View2;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.Event5208.R;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A web screen driven by a presenter. The presenter is kept across configuration changes and is
 * attached after the saved state is restored, so getViewArguments sees the restored state.
 */
public abstract class WebPageActivity<P extends Presenter<V>, V extends View2> extends BaseWebActivity {

    private P presenter;

    /** Returns the provider of this screen's presenter, or null when it cannot be built. */
    protected abstract PresenterProvider<P> createPresenter();

    protected abstract void setPresenter(P presenter);

    /** Screen-specific web view settings, applied after the common ones. */
    protected abstract void configureWebView();

    /** The arguments handed to the presenter on attach. */
    public abstract Bundle getViewArguments();

    @Override protected void configureHost() {
        // configureWebView is the only web view hook that subclasses get here.
        configureWebView();
    }

    @SuppressWarnings("unchecked")
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change, the presenter retained by
        // onRetainCustomNonConfigurationInstance comes back here. It keeps its state and is not
        // rebuilt. The cast is unchecked.
        presenter = (P) getLastCustomNonConfigurationInstance();
        if (presenter == null) {
            PresenterProvider<P> provider = createPresenter();
            // With no provider, or no presenter built, presenter stays null. Every later use
            // checks for that.
            if (provider != null) presenter = (P) provider.createPresenter();
        }
        if (presenter != null) setPresenter(presenter);
    }

    @SuppressWarnings("unchecked")
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The retained presenter is attached again to each new activity instance. onDestroy
        // detached it from the old one.
        if (presenter != null) presenter.attach((V) this, getViewArguments());
    }

    @Override public Object onRetainCustomNonConfigurationInstance() {
        // Handed on to the next instance across a configuration change, and read back in onCreate.
        return presenter;
    }

    /** The menu entry of the page's navigation, or null when the screen was opened without one. */
    protected PageMenu getMenu() {
        Navigation page = getPageItem();
        // The menu id becomes a String. For example, 12 becomes "12".
        return page == null ? null : new PageMenu(String.valueOf(page.getMenuId()));
    }

    /** Pull-to-refresh reloads the page; the progress bar shows the load. */
    protected void setSwipeEnabled(boolean enabled) {
        SwipeRefreshLayout swipe = findViewById(R.id.web_swipe);
        // setEnabled(false) only blocks the gesture. The listener is set either way.
        swipe.setEnabled(enabled);
        swipe.setOnRefreshListener(() -> {
            swipe.setRefreshing(false);
            webView.reload();
        });
    }

    /** Shows or hides the toolbar's Up arrow. */
    protected void setBackEnabled(boolean enabled) {
        // The action bar is null when the theme provides none.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    @Override protected void onDestroy() {
        // Detach also runs on a configuration change. The retained presenter is attached again to
        // the new instance in onPostCreate.
        if (presenter != null) presenter.detach();
        super.onDestroy();
    }

    /** A page's menu entry: the id of its PublicMenu row. */
    public static final class PageMenu {
        private final String id;

        PageMenu(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
