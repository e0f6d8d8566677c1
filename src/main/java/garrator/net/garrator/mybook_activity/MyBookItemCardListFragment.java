/*
 * Shows one of three personal item lists, fetched page by page from the "url" argument, and picks
 * the card adapter by the integer "myBookType": 0 uses RatedAdapter, 1 uses WishAdapter and 2 uses
 * MasterpieceAdapter. onCreateView sends the first request and sets up load-more, which follows
 * the server's next link and appends to mItems, the list that all three inner adapters read.
 * Tapping a card image opens the details screen for a result and stores the row in currentPostion.
 * onActivityResult writes the returned rating back to that row and drops the row when it no longer
 * fits the list type. The masterpiece cards also show the user's social comment with a like
 * toggle, or, when there is no comment, a card that opens a comment dialog.
 */
package garrator.net.garrator.mybook_activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.LoadMoreListView;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.ItemListResponse;
import garrator.net.garrator.Network.NetworkDeleteModel;
import garrator.net.garrator.Network.NetworkPostModel;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.constants.MainActivityConstants;
import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.Network.item_json.ItemListJson;
import garrator.net.garrator.Network.item_json.MyRatingJson;
import garrator.net.garrator.Network.request.DeleteRequest;
import garrator.net.garrator.Network.request.LikePostRequest;
import garrator.net.garrator.Network.request.NetworkDeleteRequest;
import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.details_activity.DetailsActivity;
import garrator.net.garrator.details_activity.SocialCommentFragment;
import garrator.net.garrator.search_activity.SearchResultActivity;

public class MyBookItemCardListFragment extends Fragment {
    /**
     * Row whose image was tapped most recently; onActivityResult uses it to find the item the
     * returned rating belongs to. Only the image click sets it, because only that click starts the
     * details screen for a result.
     */
    int currentPostion;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Backs whichever adapter is set; it is assigned the first page's result list only when that
     * page has at least one item, and later pages are appended to it in place.
     */
    ArrayList<ItemJson> mItems;
    /**
     * Built once, from myBookType, in the first page's success callback; load-more and
     * onActivityResult call notifyDataSetChanged on it after changing mItems.
     */
    BaseAdapter mAdapter;
    LoadMoreListView mListView;
    Tracker mTracker;
    /**
     * Next-page link from the latest response; when it is null or empty, onLoadMore sends no
     * request, so the last page ends the chain.
     */
    String next;
    /**
     * Read from the arguments; 0, 1 and 2 choose both the adapter and the rule in onActivityResult
     * that decides whether an updated item leaves the list.
     */
    int myBookType;
    /**
     * Reads "url" and "myBookType" from the arguments, so the fragment must be given arguments; a
     * missing "myBookType" reads as 0, the rated list. The method builds the list with a hidden
     * footer, sends the first page request and returns the view before any result arrives.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        mContext = getContext();
        String url = getArguments().getString("url");
        myBookType = getArguments().getInt("myBookType");

        // This runs before the list has an adapter, so the setup it does with the context comes
        // ahead of every displayImage call in the adapters' getView.
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(mContext);
        mInflater = inflater;
        View v = inflater.inflate(R.layout.fragment_mybook_listview, container, false);
        // Loading indicator from the layout; the first response hides it, on success or error.
        final GifView loading = (GifView)v.findViewById(R.id.loading);

        mListView = (LoadMoreListView)v.findViewById(R.id.item_list);
        // Inflated without a parent and hidden at first; onLoadMore shows it only while a
        // next-page request is in flight, and both outcomes hide it again.
        final View footer = inflater.inflate(R.layout.loadmore_footer_layout, null);
        footer.setVisibility(View.GONE);
        mListView.addFooterView(footer);

        // First page request built from the argument URL; the listener below handles its result.
        ItemListResponse itemListResponse = new ItemListResponse(url);
        NetworkResponseModel.getInstance(mContext).getNetworkData(itemListResponse);
        itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, ItemListJson result) {
                loading.setVisibility(View.GONE);
                next = result.next;
                // On an empty first page, the empty-state layout is added as a header and the
                // adapter is set to null, so mItems and mAdapter stay unassigned.
                if (result.results.size() == 0) {
                    View emptyHeader = inflater.inflate(R.layout.layout_empty_item, null);
                    mListView.addHeaderView(emptyHeader);
                    mListView.setAdapter(null);
                } else {
                    // The response's list object itself becomes mItems, so later appends and
                    // removals change exactly what the adapter reports.
                    mItems = result.results;

                    // Example: myBookType 2 gives MasterpieceAdapter; a value other than 0, 1 or 2
                    // matches no branch.
                    if(myBookType == 0) {
                        mAdapter = new RatedAdapter();
                    } else if(myBookType == 1) {
                        mAdapter = new WishAdapter();
                    } else if(myBookType == 2) {
                        mAdapter = new MasterpieceAdapter();
                    }

                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onError(NetworkResponse request, int errorCode) {
                // The error path only hides the indicator, and shows a short toast only while
                // Utility.isNormal holds for the activity.
                loading.setVisibility(View.GONE);
                if (Utility.isNormal(getActivity())) {
                    Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With next null or empty, nothing is requested and the footer stays hidden.
                if (next != null && next.length() > 0) {
                    footer.setVisibility(View.VISIBLE);
                    // The next link is used directly as the URL for the following page.
                    ItemListResponse itemListResponse = new ItemListResponse(next);
                    NetworkResponseModel.getInstance(mContext).getNetworkData(itemListResponse);
                    itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
                        @Override
                        public void onSuccess(NetworkResponse request, ItemListJson result) {
                            // next is overwritten before the items are appended, so a page whose
                            // next is null or empty stops further loading.
                            next = result.next;
                            // New items go to the end, so existing positions do not shift and a
                            // stored currentPostion still points at the same item.
                            mItems.addAll(result.results);
                            mAdapter.notifyDataSetChanged();
                            footer.setVisibility(View.GONE);
                            // Success and error both hide the footer and call onLoadMoreComplete,
                            // so each request that showed the footer finishes the same way.
                            mListView.onLoadMoreComplete();
                        }

                        @Override
                        public void onError(NetworkResponse request, int errorCode) {
                            footer.setVisibility(View.GONE);
                            mListView.onLoadMoreComplete();
                            if (Utility.isNormal(getActivity())) {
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
     * Acts only on request code 0 with non-null data; the image click in each adapter is what
     * starts that request. The "rating" extra is read as a MyRatingJson and replaces the rating of
     * the item at currentPostion.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && data != null) {
            mItems.get(currentPostion).i_rating = (MyRatingJson)data.getSerializableExtra("rating");
            // Drop the item once it no longer belongs to this list type
            if((myBookType == 0 && mItems.get(currentPostion).i_rating.value == 0) || (myBookType == 1 && !mItems.get(currentPostion).i_rating.is_wish) || (myBookType == 2 && !mItems.get(currentPostion).i_rating.is_socialrec)) {
                // Example: in the wish list (type 1), a returned rating with is_wish false removes
                // the row; in the rated list (type 0), a value of 0 removes it. The items after it
                // move up by one.
                mItems.remove(currentPostion);
                // When the last row is removed, the empty-state layout is added as a header, as
                // for an empty first page; the adapter stays set and now reports zero rows.
                if(mItems.size() == 0) {
                    View emptyHeader = mInflater.inflate(R.layout.layout_empty_item, null);
                    mListView.addHeaderView(emptyHeader);
                }
            }
            // Runs whether or not a row was removed, so an item that stays in the list also shows
            // its updated rating.
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Card adapter for list type 1: it shows an image, a name and up to two maker names, with no
     * rating value. It reads mItems directly, so getCount follows every append and removal the
     * fragment makes.
     */
    class WishAdapter extends BaseAdapter {
        /**
         * Taken from mInflater when the adapter is built; adapters are only built in the success
         * callback, after onCreateView has stored it.
         */
        private LayoutInflater inflater = mInflater;

        public WishAdapter() {
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        /**
         * Returns the position itself, not the ItemJson; code that needs the item reads
         * mItems.get(position).
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored as the tag of a recycled row and inflates a new card only when
         * convertView is null. The text, images and click listeners are set again on each call, so
         * a recycled row shows the item at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.layout_wish_card, parent, false);
                holder = new ViewHolder();
                holder.itemName = (TextView) v.findViewById(R.id.item_name);
                holder.itemMaker1 = (TextView) v.findViewById(R.id.item_maker1);
                holder.itemMaker2 = (TextView) v.findViewById(R.id.item_maker2);
                holder.itemImage = (ImageView) v.findViewById(R.id.item_image);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Declared final so the click listeners created below can use this item when they fire
            // later.
            final ItemJson item = mItems.get(position);

            ImageLoader.getInstance().displayImage(item.img, holder.itemImage, ImageLoaderSettings.optionsRound8, new SimpleImageLoadingListener());
            holder.itemName.setText(item.name);
            // A tap on the name opens details with plain startActivity, so no result comes back
            // and currentPostion is not changed.
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_manage_info_mybook))
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name).build());
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            // A tap on the image stores the position and starts details with request code 0; this
            // is the only path that leads to onActivityResult.
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_manage_info_mybook))
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name).build());
                    currentPostion = position;
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivityForResult(i, 0);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            // For "animation" items, the first maker line is the production name and links to a
            // production search. Other types show the first author and, when it differs, the first
            // illustrator, each linking to an author search.
            if (item.type.equals("animation")) {
                // The production line appears only when the production and its name are present
                // and the name is not empty; otherwise the line is hidden.
                if (item.animation_info.production != null && item.animation_info.production.name != null && item.animation_info.production.name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.animation_info.production.name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_production))
                                    .setAction(getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // The search URL is the garrator_url string followed by the production
                            // API string formatted with the production's id.
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_production_item, item.animation_info.production.id));
                            intent.putExtra("actionbarTitle", item.animation_info.production.name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_production));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }
            } else {
                // Only the first author is used, and the line appears only when that author's name
                // is not empty.
                if (item.author != null && item.author.size() > 0 && item.author.get(0).name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.author.get(0).name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.author.get(0).id));
                            intent.putExtra("actionbarTitle", item.author.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }

                // The illustrator line appears when there is at least one illustrator and either
                // there are no authors or the names differ. Example: author "A" with illustrator
                // "A" hides it, and author "A" with illustrator "B" shows "B".
                if (item.illustrator != null && item.illustrator.size() > 0 && (item.author == null || item.author.size() == 0 || !item.illustrator.get(0).name.equals(item.author.get(0).name))) {
                    holder.itemMaker2.setVisibility(View.VISIBLE);
                    holder.itemMaker2.setText(item.illustrator.get(0).name);
                    holder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.illustrator.get(0).name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.illustrator.get(0).id));
                            intent.putExtra("actionbarTitle", item.illustrator.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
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
         * Holds the card's views, found once when the row is inflated and stored as the row's tag,
         * so rebinding skips findViewById.
         */
        class ViewHolder {
            TextView itemName;
            TextView itemMaker1;
            TextView itemMaker2;
            ImageView itemImage;
        }
    }

    /**
     * Card adapter for list type 0: the same card as the wish list plus an itemValue text showing
     * the user's rating. Image taps feed onActivityResult, which removes an item whose returned
     * value is 0.
     */
    class RatedAdapter extends BaseAdapter {
        private LayoutInflater inflater = mInflater;

        public RatedAdapter() {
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
            final ViewHolder holder;
            if (v == null) {
                // Uses the rated card layout, which has the extra item_value view found below.
                v = inflater.inflate(R.layout.layout_rated_card, parent, false);
                holder = new ViewHolder();
                holder.itemName = (TextView) v.findViewById(R.id.item_name);
                holder.itemMaker1 = (TextView) v.findViewById(R.id.item_maker1);
                holder.itemMaker2 = (TextView) v.findViewById(R.id.item_maker2);
                holder.itemValue = (TextView) v.findViewById(R.id.item_value);
                holder.itemImage = (ImageView) v.findViewById(R.id.item_image);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final ItemJson item = mItems.get(position);

            ImageLoader.getInstance().displayImage(item.img, holder.itemImage, ImageLoaderSettings.optionsRound8, new SimpleImageLoadingListener());
            holder.itemName.setText(item.name);
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_manage_info_mybook))
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name).build());
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_manage_info_mybook))
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name).build());
                    // Stores the row before starting details for a result, so the returned rating
                    // lands on this item.
                    currentPostion = position;
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivityForResult(i, 0);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            // String.valueOf turns the numeric rating into its text, for example 4 becomes "4".
            holder.itemValue.setText(String.valueOf(item.i_rating.value));

            if (item.type.equals("animation")) {
                if (item.animation_info.production != null && item.animation_info.production.name != null && item.animation_info.production.name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.animation_info.production.name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_production))
                                    .setAction(getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_production_item, item.animation_info.production.id));
                            intent.putExtra("actionbarTitle", item.animation_info.production.name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_production));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }
            } else {
                // Same author rule as the wish card: only the first author's name is shown, and
                // only when it is not empty.
                if (item.author != null && item.author.size() > 0 && item.author.get(0).name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.author.get(0).name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.author.get(0).id));
                            intent.putExtra("actionbarTitle", item.author.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }

                // Same illustrator rule as the wish card: it is hidden when the first
                // illustrator's name equals the first author's name.
                if (item.illustrator != null && item.illustrator.size() > 0 && (item.author == null || item.author.size() == 0 || !item.illustrator.get(0).name.equals(item.author.get(0).name))) {
                    holder.itemMaker2.setVisibility(View.VISIBLE);
                    holder.itemMaker2.setText(item.illustrator.get(0).name);
                    holder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.illustrator.get(0).name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.illustrator.get(0).id));
                            intent.putExtra("actionbarTitle", item.illustrator.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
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
         * View cache for the rated card, with the extra itemValue view.
         */
        class ViewHolder {
            TextView itemName;
            TextView itemMaker1;
            TextView itemMaker2;
            TextView itemValue;
            ImageView itemImage;
        }
    }

    /**
     * Card adapter for list type 2: it shows the usual card and, below it, a recommendation area.
     * That area holds either the user's social comment with a like toggle and count, or a prompt
     * card that opens a comment dialog.
     */
    class MasterpieceAdapter extends BaseAdapter {
        private LayoutInflater inflater = mInflater;

        public MasterpieceAdapter() {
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
            final ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.layout_masterpiece_card, parent, false);
                holder = new ViewHolder();
                holder.itemName = (TextView) v.findViewById(R.id.item_name);
                holder.itemMaker1 = (TextView) v.findViewById(R.id.item_maker1);
                holder.itemMaker2 = (TextView) v.findViewById(R.id.item_maker2);
                holder.itemImage = (ImageView) v.findViewById(R.id.item_image);
                holder.recommendCardContainer = (LinearLayout) v.findViewById(R.id.recommend_card_container);
                // Both alternative sub-layouts are inflated once per row view and kept in the
                // holder; each getView attaches one of them to recommendCardContainer.
                holder.recommendMent = (LinearLayout) inflater.inflate(R.layout.layout_social_comment_card, null);
                holder.makeRecommendMent = (FrameLayout) inflater.inflate(R.layout.listview_mybook_layout_make_comment, null);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final ItemJson item = mItems.get(position);

            ImageLoader.getInstance().displayImage(item.img, holder.itemImage, ImageLoaderSettings.optionsRound8, new SimpleImageLoadingListener());
            holder.itemName.setText(item.name);
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_manage_info_mybook))
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name).build());
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_manage_info_mybook))
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name).build());
                    // Stores the row for onActivityResult, which removes this item when the
                    // returned rating's is_socialrec is false.
                    currentPostion = position;
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivityForResult(i, 0);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            if (item.type.equals("animation")) {
                if (item.animation_info.production != null && item.animation_info.production.name != null && item.animation_info.production.name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.animation_info.production.name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_production))
                                    .setAction(getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_production_item, item.animation_info.production.id));
                            intent.putExtra("actionbarTitle", item.animation_info.production.name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_production));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }
            } else {
                // Unlike the other two adapters, this one also checks the first author's name for
                // null before reading its length.
                if (item.author != null && item.author.size() > 0 && item.author.get(0).name != null && item.author.get(0).name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.author.get(0).name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.author.get(0).id));
                            intent.putExtra("actionbarTitle", item.author.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }

                if (item.illustrator != null && item.illustrator.size() > 0 && (item.author == null || item.author.size() == 0 || !item.illustrator.get(0).name.equals(item.author.get(0).name))) {
                    holder.itemMaker2.setVisibility(View.VISIBLE);
                    holder.itemMaker2 = (TextView) v.findViewById(R.id.item_maker2);
                    holder.itemMaker2.setText(item.illustrator.get(0).name);
                    holder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.illustrator.get(0).name).build());
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.illustrator.get(0).id));
                            intent.putExtra("actionbarTitle", item.illustrator.get(0).name);
                            intent.putExtra("gaCategory", mContext.getString(R.string.ga_category_item_info_author));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker2.setVisibility(View.GONE);
                }
            }

            // Clearing the container first leaves it holding only the sub-layout chosen for this
            // item, and releases the held view from its parent, since Android throws when a view
            // that already has a parent is added again.
            holder.recommendCardContainer.removeAllViews();
            // A non-empty social comment is shown with its like controls; a null or empty one
            // shows the prompt card instead.
            if (item.i_rating.social_comment != null && item.i_rating.social_comment.length() > 0) {
                TextView comment = (TextView)holder.recommendMent.findViewById(R.id.comment);
                // The comment is wrapped in literal double quotes.
                comment.setText("\"" + item.i_rating.social_comment + "\"");
                holder.recommendCardContainer.addView(holder.recommendMent);

                final CheckBox like = (CheckBox)holder.recommendMent.findViewById(R.id.like_rec);
                final TextView likeCnt = (TextView)holder.recommendMent.findViewById(R.id.like_cnt);
                likeCnt.setText(String.valueOf(item.i_rating.cnt_like));
                // The like state comes from the shared MainActivityConstants.reccmtLikeList. When
                // it contains this rating's id, the count is red and the box is checked; otherwise
                // the count is gray and the box is unchecked. The size check skips contains on an
                // empty list.
                if(MainActivityConstants.reccmtLikeList.size() > 0 && MainActivityConstants.reccmtLikeList.contains(item.i_rating.id)) {
                    likeCnt.setTextColor(Color.RED);
                    like.setChecked(true);
                } else {
                    likeCnt.setTextColor(Color.GRAY);
                    like.setChecked(false);
                }
                // The handler reads the checkbox after the tap has toggled it: checked sends a
                // POST and unchecked sends a DELETE, both to the same like URL built from the
                // rating's id.
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (like.isChecked()) {
                            LikePostRequest likePostRequest = new LikePostRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_reccmt, item.i_rating.id));
                            NetworkPostModel.getInstance(mContext).getNetworkData(likePostRequest);
                            likePostRequest.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                                @Override
                                public void onSuccess(NetworkPostRequest request, String result) {
                                    // On success, the id is added to the shared like list and the
                                    // count goes up, for example from 3 to 4. The rebind then
                                    // shows the count in red because the list now holds the id.
                                    MainActivityConstants.reccmtLikeList.add(item.i_rating.id);
                                    item.i_rating.cnt_like++;
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(NetworkPostRequest request, int errorCode) {
                                    // On error, the local state is left unchanged; the checkbox
                                    // keeps its toggled look until the next rebind sets it again
                                    // from reccmtLikeList.
                                    if (Utility.isNormal(getActivity())) {

                                    }
                                }
                            });
                        } else {
                            DeleteRequest deleteRequest = new DeleteRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_reccmt, item.i_rating.id));
                            NetworkDeleteModel.getInstance(mContext).getNetworkData(deleteRequest);
                            deleteRequest.setOnResultListener(new NetworkDeleteRequest.OnResultListener() {
                                @Override
                                public void onSuccess(NetworkDeleteRequest request, String result) {
                                    // The boxed Integer makes remove match by value, so the id
                                    // itself is dropped rather than the element at the index equal
                                    // to the id.
                                    MainActivityConstants.reccmtLikeList.remove(new Integer(item.i_rating.id));
                                    // The count goes down, and the rebind turns it gray because
                                    // the id is no longer in the shared list.
                                    item.i_rating.cnt_like--;
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onError(NetworkDeleteRequest request, int errorCode) {
                                    if (Utility.isNormal(getActivity())) {

                                    }
                                }
                            });
                        }
                    }
                });

            } else {
                // Shows the prompt card when there is no comment; tapping it opens
                // SocialCommentFragment with the item id, an analytics action and a label of the
                // form type_name.
                holder.recommendCardContainer.addView(holder.makeRecommendMent);

                holder.makeRecommendMent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        final SocialCommentFragment dialogFragment = new SocialCommentFragment();

                        Bundle argument = new Bundle();
                        argument.putInt("itemId", item.id);
                        argument.putString("gaAction", getString(R.string.ga_action_masterpiece_rec_cmt_detail));
                        argument.putString("gaLabel", item.type + "_" + item.name);

                        dialogFragment.setArguments(argument);
                        // The dialog is shown with the item's name as its fragment tag.
                        dialogFragment.show(fm, item.name);
                        // On dismiss, only a confirmed dialog changes the item. The edited text
                        // becomes the local social comment, and modified is set to the device's
                        // current time in the pattern yyyy-MM-dd'T'HH:mm:ss. The rebind then swaps
                        // the prompt for the quoted comment with its like controls.
                        dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (dialogFragment.confirm) {
                                    item.i_rating.social_comment = dialogFragment.editText.getText().toString();
                                    Calendar cal = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    item.i_rating.modified = sdf.format(cal.getTime());
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
            return v;
        }

        /**
         * View cache for the masterpiece card; recommendMent and makeRecommendMent belong to the
         * row, and at most one of them sits in recommendCardContainer at a time.
         */
        class ViewHolder {
            TextView itemName;
            TextView itemMaker1;
            TextView itemMaker2;
            ImageView itemImage;
            LinearLayout recommendCardContainer;
            LinearLayout recommendMent;
            FrameLayout makeRecommendMent;
        }
    }
}
