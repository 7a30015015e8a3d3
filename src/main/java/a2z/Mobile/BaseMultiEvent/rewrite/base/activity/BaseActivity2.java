package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger;

import android.os.Bundle;

/**
 * Screen that reports itself on each resume ({@link #trackView()}) and hands its arguments to a
 * presenter ({@link #getArgs()}).
 */
public class BaseActivity2 extends BaseActivity {

    @Override protected void onResume() {
        super.onResume();
        // Runs after super, on every resume, not only the first.
        trackView();
    }

    /** Records the screen as opened; screens with their own analytics override it. */
    protected void trackView() {
        AnalyticsLogger.getInstance(this).setScreen(getClass().getSimpleName());
    }

    /** The extras of the intent, or an empty bundle. */
    public Bundle getArgs() {
        Bundle extras = getIntent().getExtras();
        // A shallow copy, so a presenter changing the bundle leaves the intent's extras alone.
        return extras == null ? new Bundle() : new Bundle(extras);
    }
}
