package a2z.Mobile.BaseMultiEvent.rewrite.base.mvp;

/**
 * Builds the presenter of a screen; P names the presenter type the screen receives.
 */
public interface PresenterProvider<P> {

    /**
     * Returns the raw type; callers cast it to P.
     */
    Presenter createPresenter();
}
