/*
 * Shows a titled, horizontally scrolling strip of related items that arrive through the fragment
 * arguments, each drawn as a card with image, name, type label and up to two creator names.
 * onCreateView reads the serialized item list, title and analytics category, wires a horizontal
 * RecyclerView to the inner adapter, and sets up the image loader before returning the view.
 * Tapping a card's name or image logs an event under the passed category and opens DetailsActivity
 * for that item. Tapping a creator name logs a separate event and opens SearchResultActivity with
 * an API URL built for that production or author. Animation items show their production, and other
 * items show their first author plus, when different, their first illustrator.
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
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.R;
import garrator.net.garrator.search_activity.SearchResultActivity;

public class DetailItemListFragment extends Fragment {

    RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Category read from the "gaCategory" argument, used for the events sent when an item's name
     * or image is tapped.
     */
    String gaCategory;
    /**
     * Tracker taken from the application in onCreateView and shared by every click handler the
     * adapter creates.
     */
    Tracker mTracker;
    /**
     * Captured in onCreateView so the creator-name handlers can build search URLs from string
     * resources.
     */
    Context mContext;

    @Nullable
    @Override
     public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast only works while the app's Application class is GarratorApplication.
        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();

        // The arguments must hold "items" as a serialized ArrayList of ItemJson, and this exact
        // list becomes the adapter's data.
        ArrayList<ItemJson> items = (ArrayList<ItemJson>) getArguments().getSerializable("items");
        String title = getArguments().getString("title");
        gaCategory = getArguments().getString("gaCategory");

        View v = inflater.inflate(R.layout.fragment_details_item_list, container, false);
        // Horizontal and not reversed, so cards run left to right in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.item_list);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerAdapter = new RecyclerAdapter(items);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        // Runs before the view is returned, so the loader is configured ahead of any card binding.
        imageLoaderSettings.SetImageLoader(getActivity());

        TextView textView = (TextView) v.findViewById(R.id.title);
        textView.setText(title);

        return v;
    }

    /**
     * recyclerView adapter
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * Assigned directly from the constructor argument, so the adapter reads the same list
         * object the fragment extracted.
         */
        private ArrayList<ItemJson> mItems;

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView itemName;
            private final TextView itemType;
            private final TextView itemMaker1;
            private final TextView itemMaker2;
            private final ImageView itemImage;
            /**
             * Leading spacer inside each card, made visible only for the first position.
             */
            private final FrameLayout margin;

            /**
             * Looks up every child of the card once, so binding never repeats findViewById.
             */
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

        /**
         * Initialize the dataset of the Adapter.
         *
         * @param items list of items to be displayed
         */
        RecyclerAdapter(ArrayList<ItemJson> items) {
            mItems = items;
        }


        /**
         * Inflates with the parent for layout parameters but without attaching, because
         * RecyclerView adds the view itself.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_simple_card, viewGroup, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            final ItemJson item = mItems.get(position);
            // Only position 0 shows the leading spacer. Other positions hide it.
            if (position == 0) {
                viewHolder.margin.setVisibility(View.VISIBLE);
            } else {
                viewHolder.margin.setVisibility(View.GONE);
            }

            viewHolder.itemName.setText(item.name);

            // Maps the raw type string to a localized label. item.type must be non-null because
            // equals is called on it, and any type other than these four sets no label here.
            if (item.type.equals("comics")) {
                viewHolder.itemType.setText(R.string.comics);
            } else if (item.type.equals("webtoon")) {
                viewHolder.itemType.setText(R.string.webtoon);
            } else if (item.type.equals("animation")) {
                viewHolder.itemType.setText(R.string.ani);
            } else if (item.type.equals("lightnovel")) {
                viewHolder.itemType.setText(R.string.lightnovel);
            }

            // Name tap: the event label joins type and name with an underscore, so type "comics"
            // and name "Alpha" give "comics_Alpha".
            viewHolder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(gaCategory)
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());

                    // Only the item id is passed, and the slide-in transition is applied right
                    // after the activity starts.
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    intent.putExtra("itemId", item.id);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            // Every bind starts the second creator slot hidden but still taking space; only the
            // illustrator branch below reveals it, so animation items never show it.
            viewHolder.itemMaker2.setVisibility(View.INVISIBLE);
            if (item.type.equals("animation")) {
                // animation_info is dereferenced without a check, so animation items must carry
                // it. The production appears only when it exists and has a non-empty name.
                if (item.animation_info.production == null || item.animation_info.production.name == null || item.animation_info.production.name.length() <= 0) {
                    viewHolder.itemMaker1.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.itemMaker1.setText(item.animation_info.production.name);
                    viewHolder.itemMaker1.setVisibility(View.VISIBLE);
                    viewHolder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //GA
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_production))
                                    .setAction(getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name)
                                    .build());

                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // URL is the base URL followed by the production endpoint formatted
                            // with the production id, and the production name becomes the search
                            // screen's title.
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_production_item, item.animation_info.production.id));
                            intent.putExtra("actionbarTitle", item.animation_info.production.name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }
            } else {
                // Non-animation items show only the first author. When the list is non-empty, that
                // author's name must be non-null, since length() is called on it.
                if (item.author == null || item.author.size() <= 0 || item.author.get(0).name.length() <= 0) {
                    viewHolder.itemMaker1.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.itemMaker1.setText(item.author.get(0).name);
                    viewHolder.itemMaker1.setVisibility(View.VISIBLE);
                    viewHolder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //GA
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name)
                                    .build());

                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            // Same URL pattern as the production search, using the author endpoint
                            // and the first author's id.
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.author.get(0).id));
                            intent.putExtra("actionbarTitle", item.author.get(0).name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }

                // show the illustrator only when it differs from the author
                if (item.illustrator != null && item.illustrator.size() > 0 && (item.author == null || item.author.size() == 0 || !(item.illustrator.get(0).name.equals(item.author.get(0).name)))) {
                    // Reached when the illustrator list is non-empty and either there are no
                    // authors or the first names differ. With author "A" and illustrator "B", "B"
                    // is shown; with both "A", the slot stays hidden.
                    viewHolder.itemMaker2.setText(item.illustrator.get(0).name);
                    viewHolder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //GA
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.illustrator.get(0).name)
                                    .build());

                            // Illustrator taps reuse the author category, action and search
                            // endpoint, only with the illustrator's name and id.
                            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                            intent.putExtra("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, item.illustrator.get(0).id));
                            intent.putExtra("actionbarTitle", item.illustrator.get(0).name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                    // Revealed only after its text and click handler are set.
                    viewHolder.itemMaker2.setVisibility(View.VISIBLE);
                }


            }

            // Loads the image asynchronously with the detail-related options.
            // SimpleImageLoadingListener's callbacks are empty, so loading triggers no extra work.
            ImageLoader.getInstance().displayImage(item.img, viewHolder.itemImage, ImageLoaderSettings.optionsDetailRelated, new SimpleImageLoadingListener());
            // Image tap sends the same event and opens the same DetailsActivity as the name tap.
            viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(gaCategory)
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());

                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    intent.putExtra("itemId", item.id);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);


                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count follows the argument list's size directly.
            return mItems.size();
        }
    }
}
