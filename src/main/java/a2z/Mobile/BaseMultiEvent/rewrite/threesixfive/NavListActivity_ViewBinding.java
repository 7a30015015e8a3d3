/*
 * Connects NavListActivity's fields to eight views found by id under the root, each of them
 * required and cast to its field type. It also attaches a click listener to the search card that
 * calls onViewClicked. Two dimension resources are read through the root view's context. unbind
 * reverses this: it nulls the view fields and detaches the card's listener, and it throws if the
 * bindings were already cleared.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.Event5208.R;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NavListActivity_ViewBinding implements Unbinder {
  private NavListActivity target;

  private View cardSearchView;

  public NavListActivity_ViewBinding(NavListActivity target, View source) {
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.tbBanner = Utils.findRequiredViewAsType(source, R.id.tb_banner, "field 'tbBanner'", ImageView.class);
    target.list365 = Utils.findRequiredViewAsType(source, R.id.list_365, "field 'list365'", RecyclerView.class);
    target.tbToolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'tbToolbar'", Toolbar.class);
    target.nestScroll365 = Utils.findRequiredViewAsType(source, R.id.nest_scroll_365, "field 'nestScroll365'", NestedScrollView.class);
    target.coordinator365 = Utils.findRequiredViewAsType(source, R.id.coordinator_365, "field 'coordinator365'", CoordinatorLayout.class);
    target.navSearch = Utils.findRequiredViewAsType(source, R.id.nav_search, "field 'navSearch'", SearchView.class);
    // The card is found once and serves both the cardSearch field and the click listener; the
    // error text names both uses for when the id is missing.
    view = Utils.findRequiredView(source, R.id.card_search, "field 'cardSearch' and method 'onViewClicked'");
    target.cardSearch = Utils.castView(view, R.id.card_search, "field 'cardSearch'", CardView.class);
    // The card view is kept so that unbind can remove the listener set on it below.
    cardSearchView = view;
    // The debouncing listener collapses rapid repeated taps instead of letting each one call
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // toolbarHeight is read as a whole pixel size for its int field, while translationPadding
    // keeps its fractional float value.
    target.toolbarHeight = res.getDimensionPixelSize(R.dimen.banner_image_height);
    target.translationPadding = res.getDimension(R.dimen.keyline_1_by_4);
  }

  @Override public void unbind() {
    NavListActivity target = this.target;
    // The target is nulled on the first call, so a second unbind is detected here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.tbBanner = null;
    target.list365 = null;
    target.tbToolbar = null;
    target.nestScroll365 = null;
    target.coordinator365 = null;
    target.navSearch = null;
    target.cardSearch = null;

    // Clearing the listener drops the card's reference back to the activity through the click
    // callback.
    cardSearchView.setOnClickListener(null);
    cardSearchView = null;
  }
}
