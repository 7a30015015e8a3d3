/*
 * Binds ViewHolder365's fields with optional lookups, because each row layout carries only some of
 * the ids. A field whose id is absent stays null. A click listener is attached only to the event
 * or item layout root that exists, and both call onNavItemClick. Those roots are kept so that
 * unbind can detach their listeners.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive;

import a2z.Mobile.Event5208.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ViewHolder365_ViewBinding implements Unbinder {
  private ViewHolder365 target;

  private View eventLayout;

  private View itemLayout;

  public ViewHolder365_ViewBinding(ViewHolder365 target, View source) {
    this.target = target;

    View view;
    // Optional lookups return null instead of failing when the id is absent; a present view of the
    // wrong class still raises an error.
    target.list365EventIcon = Utils.findOptionalViewAsType(source, R.id.list_365_event_icon, "field 'list365EventIcon'", ImageView.class);
    target.event365Name = Utils.findOptionalViewAsType(source, R.id.event_365_name, "field 'event365Name'", TextView.class);
    target.event365Location = Utils.findOptionalViewAsType(source, R.id.event_365_location, "field 'event365Location'", TextView.class);
    target.event365Date = Utils.findOptionalViewAsType(source, R.id.event_365_date, "field 'event365Date'", TextView.class);
    target.list365Icon = Utils.findOptionalViewAsType(source, R.id.list_365_icon, "field 'list365Icon'", ImageView.class);
    target.list365Text = Utils.findOptionalViewAsType(source, R.id.list_365_text, "field 'list365Text'", TextView.class);
    // A plain findViewById yields null when this layout lacks the root, and then no listener is
    // set.
    view = source.findViewById(R.id.list_365_event_layout);
    if (view != null) {
      eventLayout = view;
      // The debouncing listener collapses rapid repeated taps before they reach onNavItemClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onNavItemClick(v);
        }
      });
    }
    view = source.findViewById(R.id.list_365_item_layout);
    if (view != null) {
      itemLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onNavItemClick(v);
        }
      });
    }
  }

  @Override public void unbind() {
    ViewHolder365 target = this.target;
    // The target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list365EventIcon = null;
    target.event365Name = null;
    target.event365Location = null;
    target.event365Date = null;
    target.list365Icon = null;
    target.list365Text = null;

    // Only roots that were found and given listeners need them removed; an absent root was never
    // stored.
    if (eventLayout != null) {
      eventLayout.setOnClickListener(null);
      eventLayout = null;
    }
    if (itemLayout != null) {
      itemLayout.setOnClickListener(null);
      itemLayout = null;
    }
  }
}
