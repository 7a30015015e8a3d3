package a2z.Mobile.BaseMultiEvent.rewrite.base.mvp;

import android.os.Bundle;

/**
 * A presenter drives one view between {@link #attach} and {@link #detach}.
 */
public interface Presenter<V extends View> {

    void attach(V view, Bundle arguments);

    /**
     * Called when the view goes; attach may follow later with a new view.
     */
    void detach();
}
