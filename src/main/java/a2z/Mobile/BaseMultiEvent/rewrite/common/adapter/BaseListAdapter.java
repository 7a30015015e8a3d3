package a2z.Mobile.BaseMultiEvent.rewrite.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of type L; the list is empty until a subclass replaces it.
 */
public abstract class BaseListAdapter<L extends List<?>, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {

  @SuppressWarnings("unchecked")
  protected L items = (L) new ArrayList<Object>();

  public Object getItem(int position) {
    return items.get(position);
  }
}
