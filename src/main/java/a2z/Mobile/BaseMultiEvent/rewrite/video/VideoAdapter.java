/*
 * Shows media library entries as video rows in a RecyclerView and reports row taps by adapter
 * position to the listener given at construction. Each bind fills in the title, an
 * uploader-and-views line, a thumbnail that Picasso loads from a URL built from the video id, and
 * a relative upload time. Parsed upload times are cached per id for the adapter's lifetime, so a
 * row that is bound again skips parsing. setVideos swaps the whole backing list and redraws every
 * row.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.video;

import a2z.Mobile.BaseMultiEvent.rewrite.common.adapter.BaseRecyclerAdapter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.MediaLibrary;
import a2z.Mobile.BaseMultiEvent.utils.TimeUtils;
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory;
import a2z.Mobile.Event5208.R;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class VideoAdapter extends BaseRecyclerAdapter {

    /**
     * Has one %s slot, which receives the video id.
     */
    private final String thumbnailUrlFormat;
    private OnVideoClickListener listener;
    /**
     * Maps a video id to its parsed upload time in the milliseconds that getRelativeTimeSpanString
     * takes; entries are never removed, even when setVideos replaces the list.
     */
    private HashMap<String, Long> dateCache;

    interface OnVideoClickListener {
        void onVideoClick(int position);
    }

    VideoAdapter(OnVideoClickListener listener) {
        this.listener = listener;
        thumbnailUrlFormat = "http://streaming.media.example/videos/%s/screenshots/320w.jpg";
        dateCache = new HashMap<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public ViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new ViewHolder(view, listener);
    }

    public void bindVideoItem(ViewHolder holder, int position) {
        // Casts from the base adapter's items list, so that list must hold only MediaLibrary
        // objects.
        MediaLibrary mediaLibrary = (MediaLibrary) items.get(position);

        // Gives the uploader, a bullet, then a localized label and the view count; for uploader U
        // with 120 views this is "U • <label> 120".
        String videoUploader = String.format("%s \u2022 %s %s", mediaLibrary.getUploader(), FragmentFactory.getString(6490), mediaLibrary.getViews());
        String videoImageUrl = String.format(thumbnailUrlFormat, mediaLibrary.getId());

        holder.videoTitle.setText(mediaLibrary.getTitle());
        holder.videoUploader.setText(videoUploader);

        Picasso.with(holder.itemView.getContext())
                .load(videoImageUrl)
                .into(holder.videoImage);

        // The id is the cache key, so entries that share an id also share the first date parsed
        // for it.
        if (dateCache.containsKey(mediaLibrary.getId())) {
            holder.videoDate.setText(DateUtils.getRelativeTimeSpanString(dateCache.get(mediaLibrary.getId())));
        } else {
            // Parse the upload date once per video and keep it for later binds
            Long date = TimeUtils.toMillis(mediaLibrary.getDate(), "yyyy-MM-d k:m:s.S");
            dateCache.put(mediaLibrary.getId(), date);
            holder.videoDate.setText(DateUtils.getRelativeTimeSpanString(dateCache.get(mediaLibrary.getId())));

        }

    }

    void setVideos(List<MediaLibrary> videos) {
        // Keeps the given list itself, not a copy, then redraws all rows.
        this.items = videos;
        notifyDataSetChanged();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.video_uploader)
        TextView videoUploader;
        @BindView(R.id.video_title)
        TextView videoTitle;
        @BindView(R.id.video_date)
        TextView videoDate;
        @BindView(R.id.video_image)
        ImageView videoImage;

        OnVideoClickListener listener;

        public ViewHolder(View itemView, OnVideoClickListener listener) {
            super(itemView);
            // Binds the annotated fields to views in the inflated row before the click listener is
            // set.
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which accounts for inserts and
            // removals made after binding.
            listener.onVideoClick(getAdapterPosition());
        }


    }

}
