package a2z.Mobile.BaseMultiEvent.rewrite.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over an untyped list; the list is empty until a subclass replaces it.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * A raw list: getItem returns Object for callers to cast, and positions outside it throw
   * IndexOutOfBoundsException.
   */
  protected List items = new ArrayList();

  public Object getItem(int position) {
    return items.get(position);
  }

  @Override public int getItemCount() {
    return items.size();
  }
}
