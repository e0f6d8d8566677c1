/*
 * Shows a paged list of item cards loaded from the URL in the fragment arguments, with a category
 * string kept for analytics events. onCreateView sends the first request through the shared
 * NetworkResponseModel, builds an Adapter from the results and keeps the server's next-page link
 * in the next field. When LoadMoreListView asks for more, that link is requested and its results
 * are appended to the same adapter. The inner Adapter binds each ItemJson to a card whose name,
 * image and maker labels send an event through the shared Tracker and then open DetailsActivity or
 * SearchResultActivity. mInflater, mContext, mTracker and gaCategory are set in onCreateView and
 * read later by the adapter, so the adapter relies on that method having run.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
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

public class ItemCardListFragment extends Fragment {
    LayoutInflater mInflater;
    Context mContext;
    LoadMoreListView mListView;
    /**
     * Next-page link from the latest successful response. Each page's result overwrites it, and
     * when it is null or empty onLoadMore sends no request.
     */
    String next;
    /**
     * Created only when the first page is non-empty. Later pages are appended to it rather than
     * replacing it.
     */
    Adapter mAdapter;
    /**
     * Analytics category from the "gaCategory" argument, used for detail-view events from item
     * names and images. Author and production clicks use fixed resource categories instead.
     */
    String gaCategory;
    /**
     * Default tracker from GarratorApplication, shared by every click handler the adapter
     * installs.
     */
    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GarratorApplication a = (GarratorApplication)getActivity().getApplication();
        mTracker = a.getDefaultTracker();

        View v;
        mInflater = inflater;
        mContext = getContext();

        // Configured before any card is bound, since getView draws images through
        // ImageLoader.getInstance().
        ImageLoaderSettings set = new ImageLoaderSettings();
        set.SetImageLoader(getActivity());

        v = inflater.inflate(R.layout.fragment_item_card_list, container, false);
        String url = getArguments().getString("url");
        gaCategory = getArguments().getString("gaCategory");
        mListView = (LoadMoreListView)v.findViewById(R.id.item_list);

        // Loading indicator stays visible until the first page either succeeds or fails, and both
        // callbacks hide it.
        final GifView loading = (GifView)v.findViewById(R.id.loading);

        // Added once as a list footer and kept across pages. It is shown only while a next page is
        // being fetched and hidden on both outcomes of that request.
        final View footer;
        footer = inflater.inflate(R.layout.loadmore_footer_layout, null);
        footer.setVisibility(View.GONE);
        mListView.addFooterView(footer);

        // First page request. The listener set below receives the parsed ItemListJson or an error
        // state.
        ItemListResponse itemListResponse = new ItemListResponse(url);
        NetworkResponseModel.getInstance(mContext).getNetworkData(itemListResponse);
        itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
            @Override
            public void onSuccess(NetworkResponse response, ItemListJson result) {

                loading.setVisibility(View.GONE);

                next = result.next;

                // An empty first page adds the empty-state layout as a list header and clears the
                // adapter, so mAdapter stays null.
                if (result.results.size() == 0) {
                    View footer0;
                    footer0 = inflater.inflate(R.layout.layout_empty_item, null);
                    mListView.addHeaderView(footer0);
                    mListView.setAdapter(null);
                } else {

                    // The adapter keeps the response's own list, so addItems later grows this same
                    // list.
                    mAdapter = new Adapter(result.results);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onError(NetworkResponse response, int state) {
                loading.setVisibility(View.GONE);

                // The failure toast is shown only when Utility.isNormal accepts the current
                // activity.
                if(Utility.isNormal(getActivity())) {
                    Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only a non-empty next link triggers a request. For null or "" the callback
                // returns without showing the footer or calling onLoadMoreComplete.
                if (next!= null && next.length() > 0) {
                    footer.setVisibility(View.VISIBLE);

                    final ItemListResponse itemListResponse = new ItemListResponse(next);
                    NetworkResponseModel.getInstance(mContext).getNetworkData(itemListResponse);
                    itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
                        @Override
                        public void onSuccess(NetworkResponse response, ItemListJson result) {
                            // Replacing next before appending makes the following scroll ask for
                            // the page after this one. For example, page 2's result carries the
                            // link to page 3, or null on the last page.
                            next = result.next;
                            mAdapter.addItems(result.results);
                            // Makes the list re-read getCount after the append so the new rows
                            // appear below the old ones.
                            mAdapter.notifyDataSetChanged();
                            footer.setVisibility(View.GONE);
                            // Tells the list this load has finished. The error path makes the same
                            // call, so a failed page does not leave the list waiting.
                            mListView.onLoadMoreComplete();
                        }

                        @Override
                        public void onError(NetworkResponse response, int state) {
                            footer.setVisibility(View.GONE);
                            mListView.onLoadMoreComplete();

                            if(Utility.isNormal(getActivity())) {
                                Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        return v;
    }


    /**
     * Binds the shared ItemJson list to search-card rows and reuses row views through a ViewHolder
     * stored as the view tag.
     */
    class Adapter extends BaseAdapter {
        private ArrayList<ItemJson> mItems;

        public Adapter(ArrayList<ItemJson> items) {
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, boxed, not the ItemJson. getItemId likewise returns the
            // position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views looked up once. A recycled row reuses the
            // holder from its tag.
            if (v == null) {
                v = mInflater.inflate(R.layout.layout_search_card, parent, false);
                holder = new ViewHolder();
                holder.itemName = (TextView)v.findViewById(R.id.item_name);
                holder.itemMaker1 = (TextView)v.findViewById(R.id.item_maker1);
                holder.itemMaker2 = (TextView)v.findViewById(R.id.item_maker2);
                holder.itemType = (TextView)v.findViewById(R.id.item_type);
                holder.itemImage = (ImageView)v.findViewById(R.id.item_image);
                v.setTag(holder);
            } else {
                holder = (ViewHolder)v.getTag();
            }

            final ItemJson item;
            // Final so that the click listeners below capture this row's item. Each listener is
            // reset on every bind, so a recycled row opens the item it now shows.
            item = mItems.get(i);
            // Image is requested through the shared loader with ImageLoaderSettings.optionsRound8
            // and a listener that adds no handling.
            ImageLoader.getInstance().displayImage(item.img, holder.itemImage, ImageLoaderSettings.optionsRound8, new SimpleImageLoadingListener());
            holder.itemName.setText(item.name);
            // Name and image both open DetailsActivity with the item id after sending a
            // detail-view event. The event label is the type, an underscore and the name, e.g.
            // "comics_" followed by the name.
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            // Type label: a webtoon, for example, shows the webtoon string, a space and
            // getOriginalPublisher(). A type outside these four leaves the row's previous text in
            // place.
            if (item.type.equals("comics"))
                holder.itemType.setText(mContext.getString(R.string.comics));
            else if (item.type.equals("webtoon"))
                holder.itemType.setText(mContext.getString(R.string.webtoon) + " " + item.getOriginalPublisher());
            else if (item.type.equals("animation"))
                holder.itemType.setText(mContext.getString(R.string.animation) + " " + item.animation_info.medium);
            else if (item.type.equals("lightnovel"))
                holder.itemType.setText(mContext.getString(R.string.lightnovel));

            // Animations use maker1 for the production and always hide maker2. Other types use
            // maker1 for the first author and maker2 for the first illustrator.
            if (item.type.equals("animation")) {
                holder.itemMaker2.setVisibility(View.GONE);
                // Production is shown only when it exists and has a non-empty name. Otherwise
                // maker1 is hidden.
                if (item.animation_info.production != null && item.animation_info.production.name != null && item.animation_info.production.name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.animation_info.production.name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_production))
                                    .setAction(getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name)
                                    .build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // The search URL is the garrator_url string followed by the
                            // production-item path formatted with the production id.
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_production_item, item.animation_info.production.id));
                            intent.putExtra("actionbarTitle", item.animation_info.production.name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }
            } else {
                // Only the first author is shown, and only when the list is non-empty and that
                // author's name is non-empty.
                if (item.author != null && item.author.size() > 0 && item.author.get(0).name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.author.get(0).name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name)
                                    .build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // Same URL scheme as productions, but with the author-item path and
                            // the first author's id.
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.author.get(0).id));
                            intent.putExtra("actionbarTitle", item.author.get(0).name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }
                // The illustrator is only shown when it differs from the first author
                if (item.illustrator != null && item.illustrator.size() > 0 && (item.author == null || item.author.size() == 0 || !item.illustrator.get(0).name.equals(item.author.get(0).name))) {
                    holder.itemMaker2.setVisibility(View.VISIBLE);
                    holder.itemMaker2.setText(item.illustrator.get(0).name);
                    holder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Illustrator clicks reuse the author category, action and author-item
                            // URL, with the first illustrator's name and id.
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.illustrator.get(0).name)
                                    .build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.illustrator.get(0).id));
                            intent.putExtra("actionbarTitle", item.illustrator.get(0).name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker2.setVisibility(View.GONE);
                }
            }

            return v;
        }

        /**
         * Appends to the list given to the constructor, which is the first response's list. The
         * caller has to call notifyDataSetChanged afterwards, as onLoadMore does.
         */
        public void addItems(ArrayList<ItemJson> items) {
            this.mItems.addAll(items);
        }

        /**
         * Caches a row's child views so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            ImageView itemImage;
            TextView itemName, itemMaker1, itemMaker2, itemType;
        }
    }
}
