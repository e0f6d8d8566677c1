/*
 * Builds one horizontally scrolling row of cards for a personal recommendation. onCreateView reads
 * a PersonalRecommendItemsJson from the fragment arguments, shows its title and passes its item
 * list to the inner RecyclerAdapter. Each bound card shows the item name, a localized type label,
 * up to two maker names and an image. Every tappable part of a card logs an analytics event before
 * starting another activity. The fields mTracker and mContext are set in onCreateView and read
 * later by the adapter's click listeners, so onCreateView must have run before any card is bound.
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
import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.Network.recommend_item_json.PersonalRecommendItemsJson;
import garrator.net.garrator.R;
import garrator.net.garrator.details_activity.DetailsActivity;
import garrator.net.garrator.search_activity.SearchResultActivity;

/**
 * 개인 추천의 Recycler View.
 */
public class MainPersonalRecommendFragment extends Fragment {
    RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;
    TextView mTextView;
    /**
     * Set in onCreateView from the application's default tracker; the adapter's click listeners
     * send their events through it.
     */
    Tracker mTracker;
    /**
     * Captured in onCreateView; the adapter's listeners use it to resolve string resources when a
     * card is tapped.
     */
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();
        // Whoever creates this fragment must put a PersonalRecommendItemsJson under this key,
        // because the code below dereferences it with no null check.
        final PersonalRecommendItemsJson personalRecommendItems = (PersonalRecommendItemsJson) getArguments().getSerializable("personalRecommendItem");
        View v = inflater.inflate(R.layout.fragment_horizontal_card_list, container, false);
        mTextView = (TextView) v.findViewById(R.id.title);
        mTextView.setText(personalRecommendItems.title);

        TextView moreView = (TextView) v.findViewById(R.id.more_view);
        // The link is shown and wired only when more_api is non-null and non-empty; otherwise its
        // visibility stays as the layout defines it and no listener is attached.
        if(personalRecommendItems.more_api != null && personalRecommendItems.more_api.length() > 0){
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                // This listener sends through the hosting MainActivity's tracker field rather than
                // mTracker, so the cast requires the fragment to be hosted by a MainActivity.
                public void onClick(View v) {
                    //Google analytics
                    ((MainActivity) getActivity()).mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_personal_recommend_normal))
                            .setAction(getString(R.string.ga_action_more_recommend))
                            .build());

                    Intent intent = new Intent(getActivity(), RecommendMoreActivity.class);
                    intent.putExtra("title", personalRecommendItems.more_title);
                    intent.putExtra("api", personalRecommendItems.more_api);
                    // The type sent comes from the first item only, so the list has to be
                    // non-empty whenever the more link is shown.
                    intent.putExtra("type", personalRecommendItems.items.get(0).type);
                    startActivity(intent);
                    // Called right after startActivity so the new screen slides in from the right;
                    // every navigation in this file uses the same animation pair.
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
        }

        // Horizontal and not reversed, so the cards scroll sideways in one row starting from the
        // left.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.item_list);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerAdapter = new RecyclerAdapter(personalRecommendItems.items);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs before the returned view is laid out, so it comes before the first onBindViewHolder
        // call that loads images through ImageLoader.
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(getActivity());

        return v;
    }

    /**
     * Adapter over the fragment's item list; it keeps the list reference it is given, and
     * positions index straight into that list.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        private ArrayList<ItemJson> mItems;

        RecyclerAdapter(ArrayList<ItemJson> items) {
            mItems = items;
        }

        /**
         * Caches the card's child views so binding does not repeat findViewById; margin is the
         * leading spacer that is toggled by position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView itemName;
            private final TextView itemType;
            private final TextView itemMaker1;
            private final TextView itemMaker2;
            private final ImageView itemImage;
            private final FrameLayout margin;

            ViewHolder(View v) {
                super(v);
                itemName = (TextView) v.findViewById(R.id.item_name);
                itemType = (TextView) v.findViewById(R.id.item_type);
                itemMaker1 = (TextView) v.findViewById(R.id.item_maker1);
                itemMaker2 = (TextView) v.findViewById(R.id.item_maker2);
                itemImage = (ImageView) v.findViewById(R.id.item_image);
                margin = (FrameLayout) v.findViewById(R.id.margin);
            }
        }

        // Create new views
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches the card itself when it
            // places the holder.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_simple_card, viewGroup, false);

            return new ViewHolder(v);
        }

        // Replace the contents of a view
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Holders are recycled, so the steps below set visibility and text explicitly on each
            // bind; otherwise a recycled card would keep the previous item's state.
            final ItemJson item = mItems.get(i);

            // Only position 0 makes the spacer visible. Other positions hide it.
            if(i == 0)
                viewHolder.margin.setVisibility(View.VISIBLE);
            else
                viewHolder.margin.setVisibility(View.GONE);

            viewHolder.itemName.setText(item.name);
            // Types are matched by exact string; a type outside these four leaves itemType's text
            // untouched.
            if (item.type.equals("comics"))
                viewHolder.itemType.setText(R.string.comics);
            else if (item.type.equals("webtoon"))
                viewHolder.itemType.setText(R.string.webtoon);
            else if (item.type.equals("animation"))
                viewHolder.itemType.setText(R.string.ani);
            else if(item.type.equals("lightnovel"))
                viewHolder.itemType.setText(R.string.lightnovel);

            // Tapping the name logs a detail-view event labelled type_name (for example type
            // "webtoon" and name "X" gives "webtoon_X"), then opens DetailsActivity with the item
            // id; the image listener below does the same.
            viewHolder.itemName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //Google Analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(mContext.getString(R.string.ga_category_personal_recommend_normal))
                            .setAction(mContext.getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());

                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            // Hidden up front on every bind so that only the illustrator path further down can
            // show it again.
            viewHolder.itemMaker2.setVisibility(View.INVISIBLE);
            if (item.type.equals("animation")) {
                // Animations credit a production studio instead of people; a null production, a
                // null name or an empty name hides the first maker slot.
                if (item.animation_info.production == null || item.animation_info.production.name == null || item.animation_info.production.name.length() <= 0){
                    //when there is no production info
                    viewHolder.itemMaker1.setVisibility(View.INVISIBLE);
                }else {
                    //production
                    viewHolder.itemMaker1.setText(item.animation_info.production.name);
                    // Made visible explicitly because a recycled holder may have had this slot
                    // hidden by an earlier item with no production.
                    viewHolder.itemMaker1.setVisibility(View.VISIBLE);
                    viewHolder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            //Google analytics
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(mContext.getString(R.string.ga_category_item_info_production))
                                    .setAction(mContext.getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name)
                                    .build());

                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // The search URL is garrator_url followed by the production path,
                            // formatted with the production id.
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_production_item, item.animation_info.production.id));
                            // The production name becomes the result screen's action bar title,
                            // and the production analytics category is passed along as gaCategory.
                            intent.putExtra("actionbarTitle", item.animation_info.production.name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_production));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }
            } else {
                /********* Authors *********/
                //get authors
                if (item.author != null && item.author.size() > 0 && item.author.get(0).name.length() > 0) {
                    // Reached only when there is at least one author and the first author's name
                    // is non-empty; authors after the first are never shown.
                    viewHolder.itemMaker1.setText(item.author.get(0).name);
                    viewHolder.itemMaker1.setVisibility(View.VISIBLE);
                    viewHolder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            //Google analytics
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(mContext.getString(R.string.ga_category_item_info_author))
                                    .setAction(mContext.getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name)
                                    .build());

                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // Same URL scheme as for productions, but the author path is formatted
                            // with the first author's id.
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.author.get(0).id));
                            intent.putExtra("actionbarTitle", item.author.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }else {
                    //author info가 없을 때
                    viewHolder.itemMaker1.setVisibility(View.INVISIBLE);
                }

                //get illustrators
                if (item.illustrator != null && item.illustrator.size() > 0) {
                    // The illustrator is shown only when there is no author or the first
                    // illustrator's name differs from the first author's; for example author "A"
                    // with illustrator "A" leaves the second slot hidden, so a person credited
                    // twice appears once.
                    if (item.author == null || item.author.size() == 0 || !item.illustrator.get(0).name.equals(item.author.get(0).name)) {
                        viewHolder.itemMaker2.setText(item.illustrator.get(0).name);
                        // Illustrator taps go through the author search path and the author
                        // analytics category, the same as the first maker slot.
                        viewHolder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                //Google analytics
                                mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(mContext.getString(R.string.ga_category_item_info_author))
                                                .setAction(mContext.getString(R.string.ga_action_list_author))
                                                .setLabel(item.illustrator.get(0).name)
                                                .build()
                                );

                                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                                intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.illustrator.get(0).id));
                                intent.putExtra("actionbarTitle", item.illustrator.get(0).name);
                                intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                            }
                        });
                        // The second slot is made visible only on this path. On every other path
                        // it stays hidden.
                        viewHolder.itemMaker2.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Loads the image asynchronously into the holder's ImageView with the simple-card
            // display options; SimpleImageLoadingListener adds no behaviour of its own.
            ImageLoader.getInstance().displayImage(item.img, viewHolder.itemImage, ImageLoaderSettings.optionsSimple, new SimpleImageLoadingListener());
            viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //Google Analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(mContext.getString(R.string.ga_category_personal_recommend_normal))
                            .setAction(mContext.getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());

                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The count is read from the held list on each call, so it follows whatever that list
            // contains at layout time.
            return mItems.size();
        }
    }
}
