package a2z.Mobile.BaseMultiEvent.rewrite.video;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.View;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.MediaLibrary;

import java.util.List;

/**
 * Contract between the video list and its presenter.
 */
public interface VideoListContract {
    interface VideoListView extends View {
        void showVideos(List<MediaLibrary> videos);

        void setRefreshing(boolean refreshing);

        /**
         * Called after showVideos on each successful load.
         */
        void onLoadComplete();
    }

    interface Searchable {
        /** Shows only the videos whose title or uploader contains the text. */
        void filter(String text);
    }
}
