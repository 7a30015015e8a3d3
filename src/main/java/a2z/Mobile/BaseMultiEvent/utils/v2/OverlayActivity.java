/*
 * Hosts one fragment, chosen by an integer type in the launching intent, under a toolbar with an
 * Up button. OverlayLauncher builds that intent with the type and an optional title. onCreate
 * reads both, turns the type into a fragment through createFragment, and finishes at once when the
 * type is unknown. The fragment is added only on a fresh start, because after a configuration
 * change the fragment manager restores the one already in the container.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.login.v2.LoginFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.planner.AppointmentDetailFragment;
import a2z.Mobile.Event5208.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

/**
 * Shows one fragment over the current screen, chosen by the extra "overlay_type": {@link #LOGIN}
 * or {@link #APPOINTMENT} (whose "config" extra becomes the fragment's "config" argument).
 */
public class OverlayActivity extends BaseActivity {

    public static final int LOGIN = 0;
    public static final int APPOINTMENT = 13;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        setSupportActionBar(findViewById(R.id.overlay_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            // -1 is the fallback when the extra is absent; it matches no case, so such an intent
            // closes the screen.
            Fragment fragment = createFragment(getIntent().getIntExtra("overlay_type", -1));
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.overlay_container, fragment).commit();
        }
    }

    private Fragment createFragment(int type) {
        switch (type) {
            case LOGIN:
                return new LoginFragment();
            case APPOINTMENT:
                Fragment fragment = new AppointmentDetailFragment();
                Bundle args = new Bundle();
                // The config is copied only when present, so the fragment may get an empty
                // argument bundle.
                if (getIntent().hasExtra("config")) {
                    args.putParcelable("config", getIntent().getParcelableExtra("config"));
                }
                fragment.setArguments(args);
                return fragment;
            default:
                return null;
        }
    }

    /** Up is offered to the fragment first; when it does not take it, the overlay closes. */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.overlay_container);
            // A missing fragment, or one that returns false, closes the overlay.
            if (fragment == null || !fragment.onOptionsItemSelected(item)) {
                closeScreen(true);
            }
            // Home is reported as handled on both paths, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Builds the intent of an overlay of one type. */
    public static class OverlayLauncher {
        private final int type;
        /**
         * Stays null unless title() is called, and intent() passes it on as is.
         */
        private String title;

        public OverlayLauncher(int type) {
            this.type = type;
        }

        public OverlayLauncher title(String title) {
            this.title = title;
            return this;
        }

        public Intent intent(Context context) {
            return new Intent(context, OverlayActivity.class).putExtra("overlay_type", type).putExtra("title", title);
        }

        /**
         * Uses the given activity both as the intent's context and as the starter.
         */
        public void launch(Activity activity) {
            activity.startActivity(intent(activity));
        }
    }
}
