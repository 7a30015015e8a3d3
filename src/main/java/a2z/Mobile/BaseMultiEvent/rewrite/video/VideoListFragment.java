/*
 * Displays the videos for one event in a list, with a search box in the options menu that sends
 * each lowercased query change to the presenter. The presenter is built from the database client
 * for the event key given to newInstance, and it pushes lists back through showVideos and refresh
 * state through setRefreshing. Tapping a row logs an analytics event and asks another app to play
 * that video's stream. View fields are bound in onCreateView and cleared in onDestroyView, which
 * is why setRefreshing checks that a view exists.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.video;

import a2z.Mobile.BaseMultiEvent.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEvent;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger;
import a2z.Mobile.BaseMultiEvent.rewrite.base.fragment.BaseMvpFragment;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.PresenterProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.MediaLibrary;
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory;
import a2z.Mobile.Event5208.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class VideoListFragment extends BaseMvpFragment<VideoListPresenter, VideoListContract.VideoListView> implements VideoListContract.VideoListView, VideoAdapter.OnVideoClickListener {

    @BindView(R.id.generic_list)
    RecyclerView recyclerView;
    @BindView(R.id.generic_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Resolved to pixels at bind time and used as the bottom padding reserved when a nav ad is
     * shown.
     */
    @BindDimen(R.dimen.tile_height)
    int navAdHeight;

    private Unbinder unbinder;
    private SearchView searchView;
    /**
     * Typed as Searchable, so the VideoListPresenter given to setPresenter must also implement
     * that interface for the assignment to compile.
     */
    private VideoListContract.Searchable presenter;
    private VideoAdapter adapter;

    public VideoListFragment() {
    }

    public static VideoListFragment newInstance(String chirpEvent) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in createPresenterProvider.
        args.putString("chirpeevent", chirpEvent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupList(view);
        // Without this, onCreateOptionsMenu is not called and the search box is never installed.
        setHasOptionsMenu(true);
        return view;
    }

    private void setupList(View v) {
        // Turns off the pull gesture; the layout is still used for its refresh spinner and its
        // padding.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        // The fragment itself receives row taps through onVideoClick.
        adapter = new VideoAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Both checks are needed because the presenter can report refresh state after
        // onDestroyView has unbound the layout.
        if (getView() != null && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void showVideos(List<MediaLibrary> mediaLibraryList) {
        adapter.setVideos(mediaLibraryList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_search_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(FragmentFactory.getString(6243));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercases before filtering, so typing "Keynote" sends "keynote"; returning true
                // marks the change as handled.
                presenter.filter(newText.toLowerCase());
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behavior.
                return false;

            }
        });
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; a second unbind would throw, so this must run once per created
        // view.
        unbinder.unbind();
        // Registers the fragment with the application's reference watcher once its view is gone.
        A2zApplication.getRefWatcher(getActivity()).watch(this);
    }

    @Override
    public Bundle createState() {
        return new Bundle();
    }

    @Override
    public void onVideoClick(int position) {

        // position is the holder's adapter position at the time of the tap.
        MediaLibrary video = (MediaLibrary) adapter.getItem(position);

        AnalyticsLogger.getInstance(getContext()).log(AnalyticsEvent.builder()
                .action("PlayVideo")
                .category("VideoList")
                .page("VideoList")
                .label(video.getId())
                .build()
        );

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(String.format("http://streaming.media.example/videos/%s/play.mp4", video.getId())), "video/*");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a short message is shown instead of the exception
            // escaping.
            Snackbar.make(swipeRefreshLayout, "Unable to play video", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected PresenterProvider<VideoListPresenter> createPresenterProvider() {
        // Returns null when the fragment has no arguments or the client cannot be opened; the
        // IOException is only logged.
        if (getArguments() != null) {
            String chirpeEvent = getArguments().getString("chirpeevent");

            try {
                return new VideoListPresenterFactory(ApiClientProvider.getInstance(getActivity()).getClient(chirpeEvent));
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return null;
    }

    @Override
    protected void setPresenter(VideoListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void resetPadding() {
        // Clears the bottom padding that onViewCreated may have reserved for the nav ad.
        swipeRefreshLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reserves the tile height at the bottom so the list ends above the ad area.
        if (hasNavAd()) {
            swipeRefreshLayout.setPadding(0, 0, 0, navAdHeight);
        }
    }


}
