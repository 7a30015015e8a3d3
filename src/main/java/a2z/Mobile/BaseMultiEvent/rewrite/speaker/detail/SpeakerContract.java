/*
 * Declares the speaker detail view, which is given one SessionSpeaker to display and also listens
 * to app bar offset changes, along with the presenter type that attaches to it.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.Presenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.SessionSpeaker;

import android.support.design.widget.AppBarLayout;

/**
 * Contract between the speaker detail screen and its presenter.
 */
public interface SpeakerContract {
    interface SpeakerView extends View, AppBarLayout.OnOffsetChangedListener {
        void showSpeaker(SessionSpeaker speaker);
    }

    interface SpeakerPresenter extends Presenter<SpeakerView> {}
}
