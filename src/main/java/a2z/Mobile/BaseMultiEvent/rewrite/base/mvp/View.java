package a2z.Mobile.BaseMultiEvent.rewrite.base.mvp;

/**
 * Marker for the view side of a presenter.
 */
public interface View {
}
