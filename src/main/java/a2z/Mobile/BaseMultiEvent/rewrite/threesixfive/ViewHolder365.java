/*
 * One row holder serves both row layouts, so fields for views that a layout lacks remain null. A
 * click on either layout root reports the holder's current adapter position to the listener. bind
 * chooses the event fields when the item's event code is non-empty and the plain title fields
 * otherwise. Both paths build a 24dp gray font icon from the icon name. That icon is shown
 * directly when there is no image name; otherwise it is the error fallback for a bundled drawable
 * or for a URL built with cacheKey.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.NavigationManager;
import a2z.Mobile.Event5208.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ViewHolder365 extends RecyclerView.ViewHolder {

  @BindView(R.id.list_365_event_icon) ImageView list365EventIcon;
  @BindView(R.id.event_365_name) TextView event365Name;
  @BindView(R.id.event_365_location) TextView event365Location;
  @BindView(R.id.event_365_date) TextView event365Date;
  @BindView(R.id.list_365_icon) ImageView list365Icon;
  @BindView(R.id.list_365_text) TextView list365Text;
  private final NavListAdapter.ItemClickListener listener;
  private final String cacheKey;

  ViewHolder365(View itemView, String cacheKey, NavListAdapter.ItemClickListener listener) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    this.cacheKey = cacheKey;
    this.listener = listener;
  }

  @OnClick({
      R.id.list_365_event_layout, R.id.list_365_item_layout
  })
  @Optional void onNavItemClick(View view) {
    // The position is read at click time, so it reflects the row's current place in the adapter,
    // not its position when bound.
    listener.onItemClick(getAdapterPosition());
  }

  public void bind(Navigation.NavigationItem item, int position, Context context) {
    // A non-empty event code selects the name, location, date and event icon fields; otherwise
    // only the plain text and icon are filled.
    if (!TextUtils.isEmpty(item.getEvent()
        .getCode())) {
      bindEvent(item, position, context);
    } else {
      bindNavigation(item.getNavigation(), position, context);
    }
  }

  private void bindNavigation(Navigation navItem, int position, Context context) {
    list365Text.setText(navItem.getTitle());
    loadIcon(context, navItem, list365Icon);
  }

  private void bindEvent(Navigation.NavigationItem eventItem, int position, Context context) {
    event365Name.setText(eventItem.getNavigation()
        .getTitle());
    event365Location.setText(eventItem.getEvent()
        .getLocation());
    event365Date.setText(eventItem.getEvent()
        .getDateText(context));
    loadIcon(context, eventItem.getNavigation(), list365EventIcon);
  }

  private void loadIcon(Context context, Navigation navItem, ImageView view) {
    // Only the first "fa-" is rewritten, so "fa-calendar" becomes "faw-calendar".
    String iconName = navItem.getIcon()
        .replaceFirst("fa-", "faw-");
    IconicsDrawable drawable = new IconicsDrawable(context, iconName).colorRes(R.color.dove_gray)
        .sizeDp(24);
    if (!TextUtils.isEmpty(navItem.getImage())) {
      // The image name is normalized to drawable naming, so "Icon-Home" becomes "icon_home" before
      // the lookup.
      String resourceName = navItem.getImage()
          .toLowerCase()
          .replace("-", "_");
      int resourceId = context.getResources()
          .getIdentifier(resourceName, "drawable", context.getPackageName());
      RequestCreator creator;
      // getIdentifier returns 0 when no drawable has that name, and the image is then loaded from
      // the URL that NavigationManager builds.
      if (resourceId != 0) {
        creator = Picasso.with(context).load(resourceId);
      } else {
        creator = null;
      }
      if (creator == null) {
        creator = Picasso.with(context).load(NavigationManager.getInstance().getIconUrl(cacheKey, navItem));
      }
      // If the image fails to load, the font icon is shown instead.
      creator.error(drawable).into(view);
    } else {
      view.setImageDrawable(drawable);
    }
  }
}
