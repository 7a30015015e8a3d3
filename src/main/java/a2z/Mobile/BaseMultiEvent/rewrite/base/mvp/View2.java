package a2z.Mobile.BaseMultiEvent.rewrite.base.mvp;

/**
 * View of the presenters written against {@link Presenter}'s generic form.
 */
public interface View2 extends View {
}
