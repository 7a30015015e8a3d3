/*
 * Hosts the video list screen inside the drawer activity and records a Load analytics event for
 * it. onCreate styles the toolbar subtitle when a toolbar exists and adds the list fragment, built
 * for the current event key, under a fixed tag.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.video;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity;
import a2z.Mobile.Event5208.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class VideoListActivity extends AbsDrawerActivity {

    @Override
    protected void trackScreen() {
        AnalyticsLogger.getInstance(this).log(AnalyticsEvent.builder()
                .action("Load")
                .category("VideoList")
                .page("VideoList")
                .referrer(getIntent().hasExtra("referrer") ?
                        getIntent().getStringExtra("referrer") : "")
                .build()
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (parentToolbar != null) {
            parentToolbar.setSubtitleTextAppearance(this, R.style.ToolBarSubtitle);
        }

        // Built on every create, but only used when no fragment with the tag exists yet.
        VideoListFragment fragment = VideoListFragment.newInstance(getEventKey());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // After recreation the fragment manager already holds the tagged fragment, so skipping
        // here keeps a second list from being added.
        if (fm.findFragmentByTag("video_list_fragment") == null) {
            transaction.replace(R.id.parent_coordinator, fragment, "video_list_fragment");
            transaction.commit();
        }

    }
}
