package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.Event5208.R;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Base of every screen: the current event, theme colours and closing with the app's transition.
 */
public class BaseActivity extends AppCompatActivity {

    /** Finishes the screen; with animate the closing transition is played. */
    public void closeScreen(boolean animate) {
        finish();
        // Called right after finish(), so the transition applies to this close.
        if (animate) {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
    }

    /** The key of the current event (AppDataStore "EventId"). */
    protected String getEventKey() {
        return AppDataStore.getInstance().getString("EventId");
    }

    /** Colours the status bar with the darkened theme colour. */
    protected void applyTheme() {
        setStatusBarColor(darkenColor(AppDataStore.getInstance().getColor("ThemeColor")));
    }

    protected void setStatusBarColor(int color) {
        // Before Lollipop (API 21) there is no status bar colour to set, so the bar is left as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the status bar's background colour.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /** The same colour with its brightness lowered by a fifth. */
    protected int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the brightness changes: a value of 1.0 becomes 0.8, while hue, saturation and alpha
        // are kept.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
