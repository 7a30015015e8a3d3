package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

/**
 * Screen that reports itself on each resume ({@link #trackView()}) and hands its arguments to a
 * presenter ({@link #getArgs()}).
 */
public class BaseActivity2 extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    @Override protected void onResume() {
        super.onResume();
        trackView();
    }

    /** Records the screen as opened; screens with their own analytics override it. */
    protected void trackView() {
        AnalyticsLogger.getInstance(this).setScreen(getClass().getSimpleName());
    }

    /** The extras of the intent, or an empty bundle. */
    public Bundle getArgs() {
        Bundle extras = getIntent().getExtras();
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    /** Screens whose app bar collapses follow the offset here. */
    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }
}
