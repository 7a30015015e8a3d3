/*
 * Shows the event's buzz in a swipe-to-refresh list. onCreate adds the list layout to the drawer
 * screen's content area, builds the presenter itself and attaches it; the presenter then drives
 * the screen through showLoading, showBuzz, showEmpty and showMessage. Pulling down asks the
 * presenter to load again with its cache dropped, and onDestroy detaches it.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.common.adapter.BaseRecyclerAdapter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database;
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory;
import a2z.Mobile.Event5208.R;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * The event's buzz: pull to reload from the server, an empty state, and a message on failure.
 */
public class BuzzListActivity extends AbsDrawerActivity implements BuzzListContract.View2 {

    private BuzzListContract.Presenter presenter;
    private SwipeRefreshLayout refresh;
    private View empty;
    private final BuzzAdapter adapter = new BuzzAdapter();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the coordinator as parent so it gets matching layout params, but not
        // attached; it is added by hand on the next line.
        View content = LayoutInflater.from(this).inflate(R.layout.fragment_list, parentCoordinatorLayout, false);
        parentCoordinatorLayout.addView(content);
        refresh = content.findViewById(R.id.generic_swipe_refresh);
        empty = content.findViewById(R.id.generic_empty);
        RecyclerView list = content.findViewById(R.id.generic_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Built here directly from the event key, expo service and database, and cast to the
        // contract's presenter so loadBuzz can be called on it.
        presenter = (BuzzListContract.Presenter) new BuzzListPresenterFactory(getEventKey(),
                A2zApplication.getInstance().getExpoService(), Database.getInstance(this)).createPresenter();
        refresh.setOnRefreshListener(() -> presenter.loadBuzz(true));
        // Attached last, after the views, adapter and refresh listener exist; savedInstanceState
        // is passed as the arguments, so it is null on a first start.
        presenter.attach(this, savedInstanceState);
    }

    @Override protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override public void showLoading(boolean loading) {
        refresh.setRefreshing(loading);
        // Hiding the empty view while loading keeps it from showing under the spinner; showBuzz or
        // showEmpty decide its visibility afterwards.
        if (loading) empty.setVisibility(View.GONE);
    }

    @Override public void showBuzz(List<Buzz> buzz) {
        adapter.setItems(buzz);
        // For example, zero items shows the empty view and three items hide it.
        empty.setVisibility(buzz.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override public void showMessage(int labelId, int duration) {
        // The label id is resolved through FragmentFactory.getString, not through this activity's
        // resources.
        Snackbar.make(parentCoordinatorLayout, FragmentFactory.getString(labelId), duration).show();
    }

    @Override public void showEmpty() {
        adapter.setItems(Collections.emptyList());
        empty.setVisibility(View.VISIBLE);
    }

    /** One row per buzz item: its title and its message. */
    static class BuzzAdapter extends BaseRecyclerAdapter {
        void setItems(List<Buzz> buzz) {
            // The list is kept as given, not copied, and every row is redrawn.
            items = buzz;
            notifyDataSetChanged();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Items must be Buzz objects; the title goes in text1 and the message in text2.
            Buzz buzz = (Buzz) getItem(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(buzz.getTitle());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(buzz.getMessage());
        }
    }
}
