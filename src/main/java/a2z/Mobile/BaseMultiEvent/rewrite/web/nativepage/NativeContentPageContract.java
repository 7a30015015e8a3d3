/*
 * Pairs the view and presenter types for the native content page: the view receives a page URL to
 * display or an error signal.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.nativepage;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View2;

public interface NativeContentPageContract {
    interface NativeContentPageView extends View2 {
        void showContent(String url);
        void showError();
    }

    interface NativeContentPagePresenter extends
            Presenter<NativeContentPageView> {}

}
