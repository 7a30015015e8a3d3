/*
 * Adapter over a list of navigation items. Each row's layout resource id doubles as its view type,
 * so entries of type "Event" and all other entries inflate different layouts. Every holder
 * receives the same source key and click listener. setItems swaps the whole list and redraws every
 * row.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.BaseMultiEvent.rewrite.common.adapter.BaseListAdapter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation;
import a2z.Mobile.Event5208.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class NavListAdapter extends BaseListAdapter<List<Navigation.NavigationItem>, ViewHolder365> {

  private final String sourceKey;
  private ItemClickListener listener;

  NavListAdapter(String sourceKey, ItemClickListener listener) {
    this.sourceKey = sourceKey;
    this.listener = listener;
  }

  @Override public long getItemId(int position) {
    // Row ids come from the navigation entry's id.
    return items.get(position)
        .getNavigation()
        .getId();
  }

  @Override public ViewHolder365 onCreateViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // viewType holds the layout resource id returned by getItemViewType, so it can be inflated
    // directly.
    View view = inflater.inflate(viewType, parent, false);

    return new ViewHolder365(view, sourceKey, listener);
  }

  @Override public int getItemViewType(int position) {
    // Type "Event" selects the event layout, and any other type selects the plain item layout.
    return items.get(position)
        .getNavigation()
        .getType()
        .equals("Event") ? R.layout.list365_event : R.layout.list365_item;
  }

  @Override public void onBindViewHolder(ViewHolder365 holder, int position) {
    holder.bind(items.get(position), position, holder.itemView.getContext());
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public void setItems(List<Navigation.NavigationItem> items) {
    // The list is replaced as a whole, not merged, and notifyDataSetChanged rebinds every visible
    // row.
    this.items = items;
    notifyDataSetChanged();
  }

  interface ItemClickListener {
    void onItemClick(int position);
  }
}
