/*
 * Horizontal strip of YouTube video thumbnails for the videos in the "pvList" argument. Tapping a
 * thumbnail sends an analytics event and opens YouTubeStandalonePlayer. Each bind of a row with a
 * video id initializes its YouTubeThumbnailView. On success, the loader is stored in
 * mYouTubeThumbnailLoaderMap keyed by view and asked for that video's thumbnail; it is released
 * and removed once the thumbnail has loaded. onDestroy releases whatever loaders are still in the
 * map, and rows without a video id get a cleared image and no click handler.
 */
package garrator.net.garrator.details_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.item_json.ExtraVideoJson;
import garrator.net.garrator.R;

public class DetailsPVListFragment extends Fragment {

    Context mContext;
    RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Loaders that are still live, keyed by their thumbnail view. Entries are added on successful
     * initialization and removed once a thumbnail loads.
     */
    Map<View, YouTubeThumbnailLoader> mYouTubeThumbnailLoaderMap;
    Tracker mTracker;
    String gaLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        GarratorApplication application = (GarratorApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        mContext = getContext();

        // Unchecked cast: the argument must be a non-null ArrayList of ExtraVideoJson, since
        // getItemCount reads its size.
        ArrayList<ExtraVideoJson> pvList = (ArrayList<ExtraVideoJson>)getArguments().getSerializable("pvList");
        gaLabel = getArguments().getString("gaLabel");

        View view = inflater.inflate(R.layout.fragment_details_pv_list, container, false);

        // Horizontal, not reversed, so videos run left to right in list order.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.item_list);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerAdapter = new RecyclerAdapter(pvList);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Created before any row is bound, because binding happens during layout after this method
        // returns.
        mYouTubeThumbnailLoaderMap = new HashMap<>();

        // 이미지로더 세팅
        ImageLoaderSettings loaderSettings = new ImageLoaderSettings();
        loaderSettings.SetImageLoader(getActivity());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only loaders whose thumbnails never finished loading; loaders that did finish
        // were already released and removed.
        for(YouTubeThumbnailLoader loader : mYouTubeThumbnailLoaderMap.values()) {
            loader.release();
        }
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private ArrayList<ExtraVideoJson> mItems;

        RecyclerAdapter(ArrayList<ExtraVideoJson> items) {
            mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.layout_pv, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

            // Only the first item shows the margin view, giving the strip its leading space.
            if(position == 0) viewHolder.margin.setVisibility(View.VISIBLE);
            else viewHolder.margin.setVisibility(View.GONE);

            // A row needs a non-empty youtube_id; otherwise the thumbnail is cleared in the else
            // branch.
            if(mItems.get(position).youtube_id != null &&
                    mItems.get(position).youtube_id.length() > 0) {
                // Initialization reports back asynchronously through the listener, passing the
                // loader to use for this view.
                viewHolder.youTubeThumbnailView.initialize(getString(R.string.api_key),
                        new YouTubeThumbnailView.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView,
                                                                final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                                mYouTubeThumbnailLoaderMap.put(youTubeThumbnailView, youTubeThumbnailLoader);
                                // Uses the position captured from this bind call; the click
                                // listener below reads the same position.
                                youTubeThumbnailLoader.setVideo(mItems.get(position).youtube_id);
                                youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                    @Override
                                    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String videoId) {
                                        // Once the image is in the view the loader is not needed,
                                        // so it is released and removed, which keeps onDestroy
                                        // from releasing it a second time.
                                        youTubeThumbnailLoader.release();
                                        mYouTubeThumbnailLoaderMap.remove(youTubeThumbnailView);
                                    }

                                    // On a thumbnail error the loader stays in the map, so it is
                                    // released in onDestroy.
                                    @Override
                                    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {

                                    }
                                });
                                // The click handler is set only after initialization succeeds, so
                                // a thumbnail whose initialization failed never starts the player.
                                youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(getString(R.string.ga_category_item_info_pv))
                                                .setAction(getString(R.string.ga_action_play_pv))
                                                .setLabel(gaLabel)
                                                .build());

                                        Intent videoIntent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                                                getString(R.string.api_key),
                                                mItems.get(position).youtube_id);
                                        startActivity(videoIntent);
                                    }
                                });
                            }

                            @Override
                            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView,
                                                                YouTubeInitializationResult youTubeInitializationResult) {
                                // Failure is only logged; the view keeps whatever image and
                                // listener it had.
                                Log.d("@@@@@@@@@ Test : ", "initialized fail");
                            }
                        }
                );
            } else {
                // A recycled view may carry an image and click handler from a video row, so both
                // are cleared.
                viewHolder.youTubeThumbnailView.setImageDrawable(null);
                viewHolder.youTubeThumbnailView.setOnClickListener(null);
            }

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Holds the thumbnail view and the leading margin view of one row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            YouTubeThumbnailView youTubeThumbnailView;
            FrameLayout margin;

            ViewHolder(View view) {
                super(view);
                youTubeThumbnailView = (YouTubeThumbnailView)view.findViewById(R.id.video_view);
                margin = (FrameLayout)view.findViewById(R.id.margin);
            }
        }
    }
}
