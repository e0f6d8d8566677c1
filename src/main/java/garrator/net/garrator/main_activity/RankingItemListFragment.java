/*
 * Shows one ranked list of items fetched from the "url" argument and pages onward through the
 * server-supplied "next" URL. onCreateView issues the first request, and its success callback
 * stores the items and attaches the inner Adapter. Later scroll-triggered loads append to the same
 * mItems list and refresh that adapter. The Adapter draws each row as a ranking card with rank,
 * image, name, rounded scores and up to two maker links. Every tappable part logs an event to the
 * application tracker before opening a details or search-result screen.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.LoadMoreGridView;
import garrator.net.garrator.LoadMoreListView;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.ItemListResponse;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.Network.item_json.ItemListJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.details_activity.DetailsActivity;
import garrator.net.garrator.search_activity.SearchResultActivity;

public class RankingItemListFragment extends Fragment {
    LayoutInflater mInflater;
    Context mContext;
    LoadMoreListView mListView;
    /**
     * Null until the first request succeeds. After that, pages are appended in arrival order, and
     * the row rank is computed from that order.
     */
    ArrayList<ItemJson> mItems;
    BaseAdapter mAdapter;
    /**
     * URL of the next page as returned by the server. Null or empty means there is nothing more to
     * load.
     */
    String next;
    /**
     * Analytics category supplied by the parent fragment, used for the detail-view events from
     * image and name taps.
     */
    String gaCategory;
    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GarratorApplication garratorApplication = (GarratorApplication) getActivity().getApplication();
        mTracker = garratorApplication.getDefaultTracker();
        String url = getArguments().getString("url");
        gaCategory = getArguments().getString("gaCategory");
        mInflater = inflater;
        mContext = getContext();
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        // Runs before any row calls ImageLoader.getInstance().displayImage in the adapter.
        imageLoaderSettings.SetImageLoader(mContext);

        View v = inflater.inflate(R.layout.fragment_ranking_item_list, container, false);

        final GifView loading = (GifView) v.findViewById(R.id.loading);

        mListView = (LoadMoreListView) v.findViewById(R.id.item_list);
        mListView.removeFooterView(LoadMoreGridView.mFooterView);
        // Inflated with no parent and hidden. It is shown only while a follow-up page is loading.
        final View footer = inflater.inflate(R.layout.loadmore_footer_layout, null);
        footer.setVisibility(View.GONE);
        // On API 19 and below a footer must be added before the adapter is set
        if (Build.VERSION.SDK_INT <= 19) {
            mListView.addFooterView(footer);
            // mAdapter is still null at this point. The real Adapter is set in the first
            // onSuccess, by which time this footer is already attached.
            mListView.setAdapter(mAdapter);
        }

        // The first request uses the argument URL; later pages use next.
        ItemListResponse itemListResponse = new ItemListResponse(url);
        NetworkResponseModel.getInstance(mContext).getNetworkData(itemListResponse);
        itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, ItemListJson result) {
                loading.setVisibility(View.GONE);
                // result.results becomes the backing list itself, so the later addAll calls grow
                // this same list.
                mItems = result.results;
                next = result.next;
                mAdapter = new Adapter();
                mListView.setAdapter(mAdapter);
            }

            @Override
            public void onError(NetworkResponse request, int errorCode) {
                loading.setVisibility(View.GONE);
                // The toast is shown only when Utility.isNormal accepts the current activity.
                if (Utility.isNormal(getActivity())) {
                    Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty or absent next stops paging: no request is made and the footer is left
                // untouched.
                if (next == null || next.length() <= 0) {
                    //loadMore 중지
                    return;
                }

                // Above API level 19 the footer was never added in onCreateView, so the first
                // load-more attaches it here. The count check stops it being added twice.
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(footer);
                }

                footer.setVisibility(View.VISIBLE);

                ItemListResponse itemListResponse = new ItemListResponse(next);
                NetworkResponseModel.getInstance(mContext).getNetworkData(itemListResponse);

                itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
                    @Override
                    public void onSuccess(NetworkResponse request, ItemListJson result) {
                        // next is replaced before the append, so the following onLoadMore reads
                        // the new page URL.
                        next = result.next;
                        mItems.addAll(result.results);
                        mAdapter.notifyDataSetChanged();

                        footer.setVisibility(View.GONE);
                        // Tells the list this load has finished. The same call is made on the
                        // error path.
                        mListView.onLoadMoreComplete();
                        // Once the last page has arrived, the footer is detached rather than left
                        // hidden.
                        if (next == null || next.length() == 0) {
                            mListView.removeFooterView(footer);
                        }
                    }

                    @Override
                    public void onError(NetworkResponse request, int errorCode) {
                        // next is not changed on error, so the next load-more retries the same
                        // URL.
                        footer.setVisibility(View.GONE);
                        mListView.onLoadMoreComplete();
                        if (Utility.isNormal(getActivity())) {
                            Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        return v;
    }

    /**
     * Reads mItems directly, so it is attached only after mItems is set. getItem and getItemId
     * both return the position, not the ItemJson.
     */
    class Adapter extends BaseAdapter {
        /**
         * Holds the row's child views, stored as the row view's tag, so a recycled row skips its
         * findViewById lookups.
         */
        class ViewHolder {
            TextView itemName;
            TextView itemMaker1;
            TextView itemMaker2;
            ImageView itemImage;
            TextView itemRank;
            TextView predictionValue;
            TextView avgValue;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder viewHolder;
            // convertView is null when no recycled row is available. Then the card is inflated and
            // its holder is built once.
            if (v == null) {
                v = mInflater.inflate(R.layout.layout_ranking_card, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.itemName = (TextView) v.findViewById(R.id.item_name);
                viewHolder.itemMaker1 = (TextView) v.findViewById(R.id.item_maker1);
                viewHolder.itemMaker2 = (TextView) v.findViewById(R.id.item_maker2);
                viewHolder.itemImage = (ImageView) v.findViewById(R.id.item_image);
                viewHolder.itemRank = (TextView) v.findViewById(R.id.item_rank);
                viewHolder.predictionValue = (TextView) v.findViewById(R.id.prediction_value);
                viewHolder.avgValue = (TextView) v.findViewById(R.id.avg_value);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // Recycled rows keep the previous item's visibility and listeners. Every branch below
            // therefore sets visibility both ways and binds click listeners to this item again.
            final ItemJson item = mItems.get(position);

            // Rank is the 1-based list position. Because pages are appended in order, the first
            // item of a second page of 30 shows 31.
            viewHolder.itemRank.setText(String.valueOf(position + 1));
            ImageLoader.getInstance().displayImage(item.img, viewHolder.itemImage, ImageLoaderSettings.optionsRound8, new SimpleImageLoadingListener());
            viewHolder.itemName.setText(item.name);
            // Image and name taps log the same detail-view event, labelled type_name, and open
            // DetailsActivity with the item id.
            viewHolder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(gaCategory)
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            // A value of exactly 0.0 hides the whole parent container of the prediction text, not
            // just the text.
            if (item.value == 0.0) {
                ((View) viewHolder.predictionValue.getParent()).setVisibility(View.GONE);
            } else {
                ((View) viewHolder.predictionValue.getParent()).setVisibility(View.VISIBLE);
                // Rounds to one decimal: 4.26 becomes 42.6, which rounds to 43, and 43 / 10 as a
                // double gives 4.3. The cast is applied before the division, so this is not
                // integer division.
                viewHolder.predictionValue.setText(String.valueOf((double) Math.round(item.value * 10) / 10));
            }
            viewHolder.avgValue.setText(String.valueOf((double) Math.round(item.avg_rating * 10) / 10));

            // Animation items show the production company as their only maker. Other types show
            // the first author and the first illustrator.
            if (item.type.equals("animation")) {
                viewHolder.itemMaker2.setVisibility(View.GONE);
                // The maker view is hidden when the production is missing, has no name, or has an
                // empty name.
                if (item.animation_info.production == null || item.animation_info.production.name == null || item.animation_info.production.name.length() <= 0) {
                    viewHolder.itemMaker1.setVisibility(View.GONE);
                } else {
                    viewHolder.itemMaker1.setVisibility(View.VISIBLE);
                    viewHolder.itemMaker1.setText(item.animation_info.production.name);
                    viewHolder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_production))
                                    .setAction(getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name)
                                    .build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // The search URL is the base URL plus the production endpoint
                            // formatted with the production id.
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_production_item, item.animation_info.production.id));
                            intent.putExtra("actionbarTitle", item.animation_info.production.name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_production));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }
            } else {
                // Only the first author is shown. A null or empty list, or an empty first name,
                // hides the view.
                if (item.author == null || item.author.size() <= 0 || item.author.get(0).name.length() <= 0) {
                    viewHolder.itemMaker1.setVisibility(View.GONE);
                } else {
                    viewHolder.itemMaker1.setVisibility(View.VISIBLE);
                    viewHolder.itemMaker1.setText(item.author.get(0).name);
                    viewHolder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name)
                                    .build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.author.get(0).id));
                            intent.putExtra("actionbarTitle", item.author.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }

                // The illustrator is hidden when there is none, or when the first illustrator's
                // name equals the first author's. For example, author "A" with illustrator "A"
                // shows only maker1.
                if (item.illustrator == null || item.illustrator.size() <= 0 || (item.author != null && item.author.size() > 0 && item.illustrator.get(0).name.equals(item.author.get(0).name))) {
                    viewHolder.itemMaker2.setVisibility(View.GONE);
                } else {
                    viewHolder.itemMaker2.setVisibility(View.VISIBLE);
                    viewHolder.itemMaker2.setText(item.illustrator.get(0).name);
                    viewHolder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Illustrator taps use the author category, action and endpoint,
                            // filled with the illustrator's id and name.
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.illustrator.get(0).name)
                                    .build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.illustrator.get(0).id));
                            intent.putExtra("actionbarTitle", item.illustrator.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                    viewHolder.itemMaker2.setVisibility(View.VISIBLE);
                }
            }

            // Same event and destination as the name tap above.
            viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(gaCategory)
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            return v;
        }
    }
}
