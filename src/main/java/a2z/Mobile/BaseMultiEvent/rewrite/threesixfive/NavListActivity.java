/*
 * Shows a searchable list of navigation entries below a banner whose height scales with the screen
 * width. onCreate binds views and then sets up the banner, the list and the search box. The
 * presenter, obtained through createPresenter and setPresenter, receives each change to the search
 * text and returns results through showNavigation into the adapter. A tapped row is resolved into
 * an intent. A resolution error shows a short snackbar. "Event" rows load that event in the
 * background, refresh ads, and then open it and finish this screen. All other rows start their
 * activity directly.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseMvpActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.NavigationApi;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AdsRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ImageConfig;
import a2z.Mobile.BaseMultiEvent.utils.IntentResolver;
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory;
import a2z.Mobile.Event5208.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.widget.recycler.divider.DividerDecoration;
import timber.log.Timber;

import java.io.IOException;
import java.util.List;

public class NavListActivity extends BaseMvpActivity<NavigationPresenterImpl, NavigationContract.NavigationView>
    implements NavigationContract.NavigationView, NavListAdapter.ItemClickListener {

  @BindView(R.id.list_365) RecyclerView list365;
  @BindView(R.id.tb_banner) ImageView tbBanner;
  @BindView(R.id.tb_toolbar) Toolbar tbToolbar;
  @BindView(R.id.nest_scroll_365) NestedScrollView nestScroll365;
  @BindView(R.id.nav_search) SearchView navSearch;
  @BindView(R.id.coordinator_365) CoordinatorLayout coordinator365;
  @BindView(R.id.card_search) CardView cardSearch;
  @BindView(R.id.app_bar_layout) AppBarLayout appBarLayout;
  @BindDimen(R.dimen.keyline_1_by_4) float translationPadding;
  @BindDimen(R.dimen.banner_image_height) int toolbarHeight;
  private NavigationPresenterImpl presenter;

  private NavListAdapter adapter;

  /**
   * Views must be bound before the setup steps, because each step reads bound fields; setupList
   * creates the adapter that hasMoreItems and showNavigation use.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nav_list);
    ButterKnife.bind(this);

    setupBanner();
    setupEmptyState();
    setupList();
    setupSearch();
  }

  private void setupSearch() {
    navSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      // Returning false on submit leaves the SearchView's default submit handling in place;
      // filtering happens on every text change instead.
      @Override public boolean onQueryTextSubmit(String query) {
        return false;
      }

      @Override public boolean onQueryTextChange(String newText) {
        // Every change, including clearing the box to empty text, goes straight to the presenter.
        presenter.search(newText);
        return true;
      }
    });
  }

  /**
   * If the API client cannot be obtained, the error is logged and null is returned to the base
   * class instead of a factory.
   */
  @Override protected PresenterProvider<NavigationPresenterImpl> createPresenter() {
    try {
      return new NavigationPresenterFactory(ApiClientProvider.getInstance(this).getClient(getEventKey()));
    } catch (IOException e) {
      Timber.e(e);
      return null;
    }
  }

  @Override protected void setPresenter(NavigationPresenterImpl presenter) {
    this.presenter = presenter;
  }

  /**
   * Always an empty bundle: this screen hands its presenter no arguments.
   */
  @Override public Bundle getArgs() {
    return new Bundle();
  }

  private void setupEmptyState() {

  }

  private void setupList() {
    adapter = new NavListAdapter(getEventKey(), this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    list365.setLayoutManager(layoutManager);
    // The decoration asks hasMoreItems for each position, so dividers are drawn only between rows.
    list365.addItemDecoration(new DividerDecoration(this, true, position -> hasMoreItems(position),
        getResources().getDimension(R.dimen.keyline_2)));
    list365.setAdapter(adapter);
    // Nested scrolling is off so that the list moves with the enclosing NestedScrollView instead
    // of scrolling on its own.
    list365.setNestedScrollingEnabled(false);
  }

  // no divider after the last item
  private boolean hasMoreItems(int position) {
    // With 5 items, positions 0 to 3 return true and position 4 returns false.
    return position + 1 < adapter.getItemCount();
  }

  private void setupBanner() {
    int height = computeBannerHeight();
    setStatusBarColor(darkenColor(AppDataStore.getInstance().getColor("ThemeColor")));
    tbToolbar.getLayoutParams().height = height;
    String banner = ImageConfig.getInstance().getValue("Banner");
    RequestCreator creator = null;
    // A non-empty banner name is first tried as a bundled drawable; getIdentifier returns 0 when
    // no such drawable exists.
    if (!TextUtils.isEmpty(banner)) {
      int identifier = getResources().getIdentifier(banner, "drawable", getPackageName());
      if (identifier != 0) creator = Picasso.with(this).load(identifier);
    }
    // With no bundled drawable, the banner is fetched by URL, with the URL chosen for the current
    // landscape or portrait orientation.
    if (creator == null) {
      String orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
          ? "-landscape"
          : "-portrait";
      creator = Picasso.with(this).load(ImageConfig.getInstance().getImageUrl(getEventKey(), "Banner", orientation, "~iphone5"));
    }
    // fit sizes the image to the view's measured bounds, and centerCrop fills those bounds and
    // trims the overflow.
    creator.fit().centerCrop().into(tbBanner);
    // A banner shorter than toolbarHeight shrinks the app bar by the difference: with a 300 px
    // banner and a 400 px toolbarHeight, the app bar loses 100 px. A taller banner leaves the app
    // bar unchanged.
    if (height < toolbarHeight) {
      appBarLayout.getLayoutParams().height -= toolbarHeight - height;
    }
    // The search card sits below the banner, shifted down by the banner height plus
    // translationPadding.
    cardSearch.setTranslationY(height + translationPadding);
    appBarLayout.setBackgroundColor(AppDataStore.getInstance().getColor("ThemeColor"));

  }

  private int computeBannerHeight() {
    final DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Multiplying before dividing keeps integer precision. If the two integers were 9 and 16 on a
    // 1080 px wide screen, the result is 1080 * 9 / 16 = 607 after truncation.
    return displayMetrics.widthPixels * getResources().getInteger(R.integer.banner_height) / getResources()
        .getInteger(R.integer.banner_width);
  }

  @Override public void showNavigation(List<Navigation.NavigationItem> items) {
    adapter.setItems(items);
  }

  @Override public void onItemClick(int position) {
    // The item is looked up by the position the holder reported at click time and cast to a
    // navigation item.
    Navigation.NavigationItem item = (Navigation.NavigationItem) adapter.getItem(position);
    Intent intent = IntentResolver.resolve(this, item.getNavigation());
    // The resolver signals failure through an "error" extra rather than a null intent, and such
    // rows only show a short snackbar.
    if (intent.hasExtra("error")) {
      Snackbar.make(coordinator365, FragmentFactory.getString(6058), Snackbar.LENGTH_SHORT)
          .show();
    } else if (item.getNavigation().getType()
        .equals("Event")) {
      // The indefinite snackbar stays up until openAfterDelay dismisses it, and the list is
      // disabled while the event loads.
      Snackbar snackbar = Snackbar.make(coordinator365, FragmentFactory.getString(6338), Snackbar.LENGTH_INDEFINITE);
      snackbar.show();
      list365.setEnabled(false);
      // The handler runs on the main looper, so the screen switch runs as a later main-loop
      // message instead of inside the subscription callback.
      final Handler handler = new Handler(this.getMainLooper());
      Runnable runnable = () -> openAfterDelay(item, snackbar);
      // Loading the event and refreshing ads both run on an IO thread, and the result and any
      // error are delivered on the main thread.
      disposables.add(
          NavigationApi.getInstance(this)
              .loadEvent(item.getNavigation()
                  .getEventCode(), true)
              .doOnNext(s -> refreshAds(s))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(s -> postResult(handler, runnable, s), error -> showError(item, error)));
    } else {
      // Other rows open at once, flagged with "animate_exit" and shown with the open-enter and
      // open-exit transition.
      intent.putExtra("animate_exit", true);
      startActivity(intent);
      overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }
  }

  private void openAfterDelay(Navigation.NavigationItem item, Snackbar snackbar) {
    // The intent is resolved again at open time; finish removes this list from the back stack
    // after the event screen starts.
    Intent intent = IntentResolver.resolve(this, item.getNavigation());
    snackbar.dismiss();
    startActivity(intent);
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * The loaded value is ignored: each emission only triggers an ad refresh against the
   * application's data source.
   */
  private static void refreshAds(String s) throws Exception {
    AdsRepository.getInstance()
        .refresh(A2zApplication.getInstance()
            .getDataSource());
  }

  /**
   * The emitted value is unused; it only posts the prepared runnable to the handler.
   */
  private static void postResult(Handler handler, Runnable runnable, String s) throws Exception {
    handler.post(runnable);
  }

  private void showError(Navigation.NavigationItem item, Throwable error) throws Exception {
    // The navigation entry is written to the Crashlytics log so that the reported error carries
    // which entry failed.
    Crashlytics.log(item.getNavigation()
        .toString());
    Timber.e(error);
    // Two localized strings are joined with ". " to form the short error message.
    Snackbar.make(coordinator365, String.format("%s. %s", FragmentFactory.getString(6058), FragmentFactory.getString(6055)),
        Snackbar.LENGTH_SHORT)
        .show();
  }

  @OnClick(R.id.card_search) public void onViewClicked() {
    // Each tap on the card toggles the search view between its iconified and expanded states.
    navSearch.setIconified(!navSearch.isIconified());
  }
}
