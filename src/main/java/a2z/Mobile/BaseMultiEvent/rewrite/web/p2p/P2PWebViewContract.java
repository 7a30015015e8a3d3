/*
 * Pairs the P2P web view and its presenter: the view shows a fetched URL or asks the user to log
 * in.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.p2p;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View2;

public interface P2PWebViewContract {
    interface P2PWebViewView extends View2 {
        void showUrl(String url);

        void showLoginPrompt();
    }

    interface P2PWebViewPresenter extends Presenter<P2PWebViewView> {}
}
