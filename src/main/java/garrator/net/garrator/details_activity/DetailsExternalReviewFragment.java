/*
 * Preview card for an item's external reviews. The reviews already present in the
 * "externalReviews" argument are shown in a vertical RecyclerView under a title built from the
 * total count. When that count is above 2, a view-more button opens DetailsExternalReviewActivity,
 * which pages through the full list. Taps on rows and on the button first send an analytics event
 * labelled with gaLabel, then start the next screen.
 */
package garrator.net.garrator.details_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.item_json.ExternalReviewJson;
import garrator.net.garrator.Network.item_json.ExternalReviewListJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.webview_activity.WebViewActivity;

public class DetailsExternalReviewFragment extends Fragment {

    Context mContext;
    RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;
    Tracker mTracker;
    int itemId;
    String gaLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        GarratorApplication application = (GarratorApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        mContext = getContext();

        // Arguments must be present and hold a non-null list, since list.count and list.results
        // are both read.
        ExternalReviewListJson list = (ExternalReviewListJson)getArguments().getSerializable("externalReviews");
        itemId = getArguments().getInt("itemId");
        // The title uses list.count from the response, not the number of results shown here.
        final String title = getString(R.string.details_external_review_title, list.count);
        gaLabel = getArguments().getString("gaLabel");

        View view = inflater.inflate(R.layout.fragment_details_infolist_more, container, false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.item_list);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerAdapter = new RecyclerAdapter(list.results);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Sets up the image loader for this activity. Rows bind after this method returns, so it
        // is ready before any displayImage call.
        ImageLoaderSettings loaderSettings = new ImageLoaderSettings();
        loaderSettings.SetImageLoader(getActivity());

        TextView titleTv = (TextView)view.findViewById(R.id.title);
        titleTv.setText(title);

        LinearLayout btnViewMore = (LinearLayout)view.findViewById(R.id.btn_view_more);
        // The button appears only when count exceeds 2; e.g. a count of 2 hides it and 3 shows it.
        if(list.count > 2) {
            btnViewMore.setVisibility(View.VISIBLE);
            btnViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_item_info_external_review))
                            .setAction(getString(R.string.ga_action_more_external_review))
                            .setLabel(gaLabel)
                            .build());

                    // DetailsExternalReviewActivity reads itemId and title, so the full list opens
                    // under this same count title.
                    Intent intent = new Intent(getActivity(), DetailsExternalReviewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("itemId", itemId);
                    intent.putExtra("gaLabel", gaLabel);
                    startActivity(intent);
                }
            });
        } else {
            btnViewMore.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Adapter over the fixed list of reviews passed in the arguments; it never changes after
     * construction.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private ArrayList<ExternalReviewJson> mItems;

        RecyclerAdapter(ArrayList<ExternalReviewJson> items) {
            mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.layout_external_review, viewGroup, false);
            final ViewHolder holder = new ViewHolder(view);
            // The listener is attached once per holder, not per bind, so the item is resolved from
            // the holder's position at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_item_info_external_review))
                            .setAction(getString(R.string.ga_action_view_review))
                            .setLabel(gaLabel)
                            .build());

                    // the clicked row's item, looked up at click time since holders are reused
                    int position = holder.getAdapterPosition();
                    // NO_POSITION comes back when the holder is no longer tied to an adapter row;
                    // such taps are ignored.
                    if(position == RecyclerView.NO_POSITION) return;
                    ExternalReviewJson item = mItems.get(position);

                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_URL, item.ext_url);
                    intent.putExtra(WebViewActivity.TITLE, "외부 리뷰");
                    startActivity(intent);
                    // Slide-in animation for the web view, run through the host activity.
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            ExternalReviewJson item = mItems.get(position);

            // The first row has no divider above it.
            if(position == 0) viewHolder.dividerLine.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(item.ext_img, viewHolder.img, ImageLoaderSettings.optionsRound5);
            viewHolder.title.setText(item.ext_title);
            viewHolder.content.setText(item.ext_content);

            // Only a non-empty created value is parsed with this pattern and passed to
            // Utility.getTimeDifference for display.
            if(item.created != null && item.created.length() > 0) {
                String timeDiff = Utility.getTimeDifference(item.created,
                        "yyyy-MM-dd'T'HH:mm:ss");
                viewHolder.date.setText(timeDiff);
            }

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Holds a row's image, title, content, date and divider views, looked up once when the
         * holder is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView img;
            private final TextView title, content, date;
            private final FrameLayout dividerLine;

            ViewHolder(View view) {
                super(view);
                img = (ImageView)view.findViewById(R.id.external_review_img);
                title = (TextView)view.findViewById(R.id.external_review_title);
                content = (TextView)view.findViewById(R.id.external_review_content);
                date = (TextView)view.findViewById(R.id.external_review_date);
                dividerLine = (FrameLayout)view.findViewById(R.id.divider_line);
            }
        }
    }
}
