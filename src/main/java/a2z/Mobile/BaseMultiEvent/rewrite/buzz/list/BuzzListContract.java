package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz;

import java.util.List;

/**
 * Contract between the buzz list screen and its presenter.
 */
public interface BuzzListContract {
    interface View2 extends View {
        void showLoading(boolean loading);

        void showBuzz(List<Buzz> buzz);

        /** Shows the localized label with a Snackbar duration (e.g. Snackbar.LENGTH_INDEFINITE). */
        void showMessage(int labelId, int duration);

        void showEmpty();
    }

    /**
     * The view attaches it with its saved state as arguments, which is null on a first start.
     */
    interface Presenter extends a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter<View2> {
        /** Loads the event's buzz; clearCache drops the replayed result and asks the server again. */
        void loadBuzz(boolean clearCache);
    }
}
