/*
 * Builds the horizontal row of pro (author) recommendation cards. onCreateView reads an ArrayList
 * of AuthorRecommendJson from the arguments, sets a fixed title and "more" label, fixes the list
 * height and attaches the inner RecyclerAdapter. Each card shows a title, a ment text and a card
 * image. Tapping any of the three logs the same analytics event, labelled with the author's name,
 * and opens AuthorRecommendActivity with the whole recommendation as an extra. mTracker is set in
 * onCreateView, before the adapter's listeners can use it.
 */
package garrator.net.garrator.main_activity;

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
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendJson;
import garrator.net.garrator.R;

/**
 * 프로 추천 Fragment Class.
 */
public class MainProRecommendFragment extends Fragment {
    RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Set in onCreateView from the application's default tracker and read by the card click
     * listeners.
     */
    Tracker mTracker;
    Context mContext;

    TextView mTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        View v = inflater.inflate(R.layout.fragment_horizontal_card_list, container, false);
        mContext = getContext();

        //get all pro recommends
        final ArrayList<AuthorRecommendJson> authorRecommendJsons = (ArrayList<AuthorRecommendJson>) getArguments().getSerializable("authorRecommends");

        //setting
        mTextView = (TextView) v.findViewById(R.id.title);
        mTextView.setText(R.string.ment_recommend_author);

        // The same field is reassigned here, so after onCreateView mTextView refers to the
        // more_view label, not the title.
        mTextView = (TextView) v.findViewById(R.id.more_view);
        mTextView.setText(R.string.all_more);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.item_list);
        //set height to 280dp
        mRecyclerView.getLayoutParams().height = (int) (280 * mContext.getResources().getDisplayMetrics().density);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the argument list as given, so the row shows the recommendations in
        // the order they were passed in.
        mRecyclerAdapter = new RecyclerAdapter(authorRecommendJsons);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(getActivity());

        return v;
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * List reference handed over by the fragment; onBindViewHolder and getItemCount both read
         * it directly.
         */
        ArrayList<AuthorRecommendJson> mAuthorRecommends;

        RecyclerAdapter(ArrayList<AuthorRecommendJson> authorRecommends) {
            mAuthorRecommends = authorRecommends;
        }

        /**
         * Caches the card's views; margin is the leading spacer shown only on the first card.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            private final TextView ment;
            private final TextView title;
            private final ImageView image;
            private final FrameLayout margin;

            ViewHolder(View v){
                super(v);
                ment = (TextView) v.findViewById(R.id.pro_recommend_ment);
                title = (TextView) v.findViewById(R.id.pro_recommend_title);
                image = (ImageView) v.findViewById(R.id.pro_recommend_image);
                margin = (FrameLayout) v.findViewById(R.id.margin);
            }
        }

        // Create new views
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Uses the pro-recommend card layout, which is taller than the simple cards; this is
            // why the list height is set to 280dp.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_main_pro_recommend_card, viewGroup, false);

            return new ViewHolder(v);
        }

        // Replace the contents of a view
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // The spacer below becomes visible only at position 0. Other positions hide it.
            final AuthorRecommendJson authorRecommend = mAuthorRecommends.get(i);

            //show margin view for the first card
            if(i == 0)
                viewHolder.margin.setVisibility(View.VISIBLE);
            else
                viewHolder.margin.setVisibility(View.GONE);

            //setting
            viewHolder.title.setText(authorRecommend.title);
            viewHolder.ment.setText(authorRecommend.ment);
            // Uses the optionsPro display options rather than the simple-card options used by the
            // personal recommendation row.
            ImageLoader.getInstance().displayImage(authorRecommend.card_img, viewHolder.image, ImageLoaderSettings.optionsPro, new SimpleImageLoadingListener());


            //setting listener
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                // The image, title and ment listeners are identical, so all three areas of a card
                // act as one tap target; a change to one has to be repeated in the other two.
                public void onClick(View v) {
                    //Google Analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_common_recommend_author_favorite))
                                    .setAction(getString(R.string.ga_action_author_favorite_list))
                                    .setLabel(authorRecommend.name)
                                    .build()
                    );
                    Intent intent = new Intent(getActivity(), AuthorRecommendActivity.class);
                    // The list was read with getSerializable, so each AuthorRecommendJson is
                    // Serializable and can be sent whole as an Intent extra.
                    intent.putExtra("authorRecommend", authorRecommend);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //Google Analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_common_recommend_author_favorite))
                                    .setAction(getString(R.string.ga_action_author_favorite_list))
                                    .setLabel(authorRecommend.name)
                                    .build()
                    );
                    Intent intent = new Intent(getActivity(), AuthorRecommendActivity.class);
                    intent.putExtra("authorRecommend", authorRecommend);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            viewHolder.ment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //Google Analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_common_recommend_author_favorite))
                                    .setAction(getString(R.string.ga_action_author_favorite_list))
                                    .setLabel(authorRecommend.name)
                                    .build()
                    );
                    Intent intent = new Intent(getActivity(), AuthorRecommendActivity.class);
                    intent.putExtra("authorRecommend", authorRecommend);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Returns the size of the held list, which sets how many cards the horizontal row lays
            // out.
            return mAuthorRecommends.size();
        }
    }
}
