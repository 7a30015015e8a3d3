/*
 * Shows one speaker's detail screen. onCreate inflates the layout, binds the views, and colors the
 * toolbar and app bar with the stored theme color. It then builds a presenter from the event's API
 * client and attaches it with this view and the speaker arguments. The presenter reports back
 * through showSpeaker, which sets the action-bar title from the three name parts and renders the
 * biography HTML. getArgs and trackView both read the same "speaker" or "speakerid" extras from
 * the current intent.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsTracker;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity2;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.SessionSpeaker;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.BaseMultiEvent.widget.DetailWebView2;
import a2z.Mobile.Event5208.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import java.io.IOException;

public class SpeakerProfileActivity extends BaseActivity2 implements SpeakerContract.SpeakerView {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.appbar) AppBarLayout appBarLayout;
  @BindView(R.id.speaker_detail_body) DetailWebView2 detailBody;
  SpeakerContract.SpeakerPresenter presenter;

  /**
   * The id comes from the parcelled speaker when a "speaker" entry exists; otherwise it comes from
   * "speakerid", which getInt returns as 0 when that key is also absent.
   */
  @Override protected void trackView() {
    Bundle bundle = getArgs();
    int speakerId;
    if (bundle.containsKey("speaker")) {
      speakerId = ((SessionSpeaker) bundle.getParcelable("speaker")).getId();
    } else {
      speakerId = bundle.getInt("speakerid");
    }
    // The referrer falls back to an empty string when the launching intent has no "referrer"
    // extra; the speaker id doubles as the event label.
    AnalyticsLogger.getInstance(this)
        .log(AnalyticsEvent.builder().action("Load")
            .category("SpeakerDetails")
            .details(AnalyticsEvent.formatDetails("SpeakerDetails", "SpeakerID", speakerId))
            .referrer(getIntent().hasExtra("referrer") ? getIntent().getStringExtra("referrer") : "")
            .label(String.valueOf(speakerId))
            .build());

    AnalyticsTracker.getInstance()
        .track("SpeakerID=" + speakerId, "SPEAKER_PROFILE", "SpeakerProfile", 0, 0, 0, "");
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.speaker_profile);
    // Binding must follow setContentView so that the toolbar, app bar and detail view fields hold
    // views before setupToolbar and applyTheme use them.
    ButterKnife.bind(this);
    setupToolbar();
    applyTheme();
    // If the API client cannot be obtained, the IOException is only logged and no presenter is
    // attached to this view.
    try {
      presenter = new SpeakerDetailPresenter(ApiClientProvider.getInstance(this).getClient(getEventKey()));
      presenter.attach(this, getArgs());
    } catch (IOException e) {
      Timber.e(e);
    }
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    // The action bar queried here is the toolbar installed on the line above, which turns on the
    // up arrow.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override protected void onResume() {
    super.onResume();
    // Resume and pause are forwarded to the detail view so that it follows the activity's
    // lifecycle.
    detailBody.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    detailBody.onPause();
  }

  @Override protected void applyTheme() {
    // The status bar gets a darkened shade of the theme color, while the toolbar and app bar get
    // the color itself.
    int theme = AppDataStore.getInstance().getColor("ThemeColor");
    setStatusBarColor(darkenColor(theme));
    toolbar.setBackgroundColor(theme);
    appBarLayout.setBackgroundColor(theme);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The stored intent is replaced so that later getArgs and trackView calls read the newest
    // launch's extras instead of the first launch's.
    setIntent(intent);
  }

  @Override public void showSpeaker(SessionSpeaker speaker) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(speaker.getFirstName() + " " + speaker.getMiddleName() + " " + speaker.getLastName());
    }
    // The base URL points at the bundled assets, so relative references inside the biography HTML
    // resolve against them.
    detailBody.loadDataWithBaseURL("file:///android_asset/", speaker.getBiography(), "text/html", "utf-8", null);
  }

  @Override public Bundle getArgs() {
    // Missing extras are treated as an empty bundle, so the result is an empty argument bundle
    // rather than a failed lookup.
    Bundle extras = getIntent().getExtras() == null
        ? new Bundle() :
        getIntent().getExtras();
    Bundle args = new Bundle();
    // Only these two keys are copied; any other extras on the intent stay out of the presenter's
    // arguments.
    if (extras.containsKey("speaker")) args.putParcelable("speaker", extras.getParcelable("speaker"));
    if (extras.containsKey("speakerid")) args.putInt("speakerid", extras.getInt("speakerid"));
    return args;
  }

  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
  }
}
