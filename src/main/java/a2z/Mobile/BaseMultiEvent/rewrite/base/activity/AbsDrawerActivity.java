package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AdsRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.NavigationManager;
import a2z.Mobile.Event5208.R;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;

/**
 * Screen with the app's toolbar, a progress bar and a content area ({@code parent_coordinator},
 * {@code fragmentHolder}). The navigation entry it shows comes from the extra "navigation_id",
 * its title from the extra "title".
 */
public class AbsDrawerActivity extends BaseActivity {

    protected Toolbar parentToolbar;
    protected CoordinatorLayout parentCoordinatorLayout;
    private ProgressBar progressBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the lookups below; before it, findViewById returns null.
        setContentView(R.layout.activity_drawer);
        parentToolbar = findViewById(R.id.toolbar);
        parentCoordinatorLayout = findViewById(R.id.parent_coordinator);
        progressBar = findViewById(R.id.progress);
        // Must come before getSupportActionBar, which returns null until a toolbar is set.
        setSupportActionBar(parentToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without the extra, the screen keeps its own title.
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
        // Last, because the override colours parentToolbar, which is null until it is found above.
        applyTheme();
    }

    @Override protected void applyTheme() {
        super.applyTheme();
        parentToolbar.setBackgroundColor(AppDataStore.getInstance().getColor("ThemeColor"));
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen makes it the current one again.
        trackScreen();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, returning to the screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Records the screen as opened; screens with their own analytics override it. */
    protected void trackScreen() {
        AnalyticsLogger.getInstance(this).setScreen(getClass().getSimpleName());
    }

    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    /** The navigation entry named by the extra "navigation_id", or null. */
    protected Navigation getPageItem() {
        // Checked first, because otherwise getIntExtra's default of 0 would look up navigation 0.
        if (!getIntent().hasExtra("navigation_id")) return null;
        return NavigationManager.getInstance().getNavigationMap().get(getIntent().getIntExtra("navigation_id", 0));
    }

    /** Name of the private folder for this event's downloaded documents. */
    protected String getStorageDirName() {
        // Event key "12" gives "documents_12".
        return "documents_" + getEventKey();
    }

    /** Screens that never show ads override it. */
    protected boolean isAdsEnabled() {
        return true;
    }

    protected int getAdHeight() {
        return getResources().getDimensionPixelSize(R.dimen.ad_height);
    }

    /** Checks for ads again; without any, the room kept for them is given back. */
    protected void refreshAds() {
        // With ads on and at least one loaded, the padding is left in place.
        if (!isAdsEnabled() || AdsRepository.getInstance().getAds().isEmpty()) {
            removeAdPadding();
        }
    }

    /** Gives back the room kept for an ad below the content. */
    protected void removeAdPadding() {
        // Clears all four sides, not only the bottom.
        parentCoordinatorLayout.setPadding(0, 0, 0, 0);
    }
}
