/*
 * Shows a paged list of items fetched from a URL passed in the launching intent, and lets the user
 * re-sort it, page through it and open related screens. onCreate reads the intent extras, builds
 * the custom action bar, then calls setData, which loads the first page and installs a fresh
 * Adapter. The load-more listener follows the shared `next` URL and appends each further page to
 * that same adapter, so it depends on setData having built one first. Tapping a card opens
 * DetailsActivity, while tapping a production, author or illustrator name opens another instance
 * of this screen with a new URL and title.
 */
package garrator.net.garrator.search_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class SearchResultActivity extends AppCompatActivity {
    /**
     * The action bar and its inflated custom view; the sort-label TextView inside it is looked up
     * again on each sort change.
     */
    ActionBar mActionBar;
    View mCustomView;
    ImageView mImageView;
    /**
     * Points at two different views over time: initActionBar sets it to the action bar title, then
     * onCreate reassigns it to the header title, which is the view setData later writes the result
     * count into.
     */
    TextView mTextView;
    LoadMoreListView mListView;

    Adapter mAdapter;
    LayoutInflater mInflater;
    /**
     * URL of the next page taken from the latest response; null or empty means there is nothing
     * more to load.
     */
    String next;
    String actionbarTitle;
    RadioGroup radioGroup;
    /**
     * Analytics category taken from the intent and used for the card click events.
     */
    String gaCategory;
    String title;
    Tracker mTracker;
    GifView loadingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GarratorApplication application = (GarratorApplication) getApplication();
        // The tracker comes from the application object; it is sent an event before each
        // navigation from a card.
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_search_result);
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        // Sets up the image loader so that the Adapter's ImageLoader.getInstance().displayImage
        // calls have a configured instance.
        imageLoaderSettings.SetImageLoader(this);

        mInflater = getLayoutInflater();

        // These extras must be read before initActionBar, which uses actionbarTitle, and before
        // any sort change, which reuses the captured url.
        actionbarTitle = getIntent().getStringExtra("actionbarTitle");
        radioGroup = (RadioGroup) findViewById(R.id.sort_by_list);
        final String url = getIntent().getStringExtra("url");
        gaCategory = getIntent().getStringExtra("gaCategory");
        title = getIntent().getStringExtra("title");

        // Runs after mInflater is assigned because initActionBar inflates with it.
        initActionBar();
        mListView = (LoadMoreListView) findViewById(R.id.item_list);

        View header = mInflater.inflate(R.layout.layout_header_search_result, null);
        final View footer = mInflater.inflate(R.layout.loadmore_footer_layout, null);
        // The footer stays in the list but is hidden, and is shown only while a further page is
        // loading.
        footer.setVisibility(View.GONE);

        mListView.addFooterView(footer);

        // Overwrites the action bar title reference from initActionBar, so from here on mTextView
        // is the header's title.
        mTextView = (TextView) header.findViewById(R.id.title);
        loadingImage = (GifView) findViewById(R.id.loading);

        // The header is added only for a non-empty title, before setData sets any adapter. A
        // present header also changes setData's empty-result handling, because it checks the
        // header count.
        if (title != null && title.length() > 0)
            mListView.addHeaderView(header);

        setData(url);

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With a non-empty `next`, the next page is requested. Otherwise the footer is
                // hidden and the list is told loading finished, so later scrolls can trigger the
                // listener again.
                if (next != null && next.length() > 0) {
                    footer.setVisibility(View.VISIBLE);
                    ItemListResponse itemListResponse = new ItemListResponse(next);
                    NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(itemListResponse);
                    itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
                        @Override
                        public void onSuccess(NetworkResponse request, ItemListJson result) {
                            // Stores the following page's URL before appending, so the next scroll
                            // requests the page after this one.
                            next = result.next;
                            // Appends to the adapter setData built; notifyDataSetChanged is needed
                            // because addItems only changes the backing list.
                            mAdapter.addItems(result.results);
                            mAdapter.notifyDataSetChanged();
                            footer.setVisibility(View.GONE);
                            mListView.onLoadMoreComplete();
                        }

                        @Override
                        public void onError(NetworkResponse request, int error) {
                            // The toast is shown only when Utility.isNormal returns true for this
                            // activity; the footer and loading state are reset either way.
                            if(Utility.isNormal(SearchResultActivity.this))
                                Toast.makeText(SearchResultActivity.this, "실패", Toast.LENGTH_SHORT).show();
                            footer.setVisibility(View.GONE);
                            mListView.onLoadMoreComplete();
                        }
                    });
                } else {
                    footer.setVisibility(View.GONE);
                    mListView.onLoadMoreComplete();
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TextView sort_by_text = (TextView) mCustomView.findViewById(R.id.sort_by_text);
                // The sort value is the checked radio button's visible label, not its id.
                String sort = ((RadioButton) findViewById(checkedId)).getText().toString();
                sort_by_text.setText(sort);
                // Reload the list with the chosen sorting as a query parameter
                try {
                    // Sorting is always appended to the url captured in onCreate, so repeated
                    // choices replace rather than stack. For example, "…/items/" with label "new"
                    // becomes "…/items/?sorting=new", and a url without a trailing slash gets
                    // "&sorting=new". The label is URL-encoded as UTF-8 first.
                    if (url.endsWith("/"))
                        setData(url + "?sorting=" + URLEncoder.encode(sort, "utf-8"));
                    else
                        setData(url + "&sorting=" + URLEncoder.encode(sort, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Hides the sort options again once a choice is made, matching the toggle in
                // initActionBar.
                radioGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the default action bar title and home icon with an inflated layout that holds a
     * back button, an optional title and a sort toggle.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mCustomView = mInflater.inflate(R.layout.actionbar_search_result, null);

        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() and overridePendingTransition pair the close with the same slide-out
                // animation onBackPressed uses.
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        // The title view is set only when the extra is non-empty; otherwise the layout's own text
        // stays.
        if (actionbarTitle != null && actionbarTitle.length() > 0) {
            mTextView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
            mTextView.setText(actionbarTitle);
        }

        LinearLayout sorting = (LinearLayout) mCustomView.findViewById(R.id.sort_by);
        // The sort control is forced visible here; each tap toggles the radio group between
        // VISIBLE and GONE.
        sorting.setVisibility(View.VISIBLE);
        sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioGroup.getVisibility() == View.GONE)
                    radioGroup.setVisibility(View.VISIBLE);
                else
                    radioGroup.setVisibility(View.GONE);
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // After setCustomView the custom view sits inside a Toolbar. Zeroing its content insets
        // lets the custom layout start at the left edge instead of after the default inset.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same exit animation as the back button in the custom action bar.
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }

    /**
     * Loads the first page from url and replaces whatever list is shown. It is used both for the
     * initial load and for each sort change, and also resets `next`.
     */
    private void setData(final String url) {
        ItemListResponse itemListResponse = new ItemListResponse(url);
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(itemListResponse);
        itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, ItemListJson result) {
                // The loading animation is hidden on both success and error.
                loadingImage.setVisibility(View.GONE);
                next = result.next;
                // An empty result adds an empty-state header only while the list has no header at
                // all. With a title header present, an empty result instead installs an adapter
                // with zero items, and the header text reports a count of 0.
                if (result.results.size() == 0 && mListView.getHeaderViewsCount() == 0) {
                    View empty = mInflater.inflate(R.layout.layout_empty_item, null);
                    mListView.addHeaderView(empty);
                    mListView.setAdapter(null);
                } else {
                    // A new adapter is built on every successful load, so a sort change discards
                    // previously appended pages.
                    mAdapter = new Adapter(result.results);
                    mListView.setAdapter(mAdapter);
                    if (title != null && title.length() > 0)
                        mTextView.setText(title + "의 결과 " + result.count + "건");
                }
            }

            @Override
            public void onError(NetworkResponse request, int error) {
                loadingImage.setVisibility(View.GONE);
                if(Utility.isNormal(SearchResultActivity.this))
                    Toast.makeText(SearchResultActivity.this, "실패", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds ItemJson entries to search cards, using a ViewHolder so recycled rows skip repeated
     * findViewById lookups.
     */
    class Adapter extends BaseAdapter {

        private ArrayList<ItemJson> mItems;
        private LayoutInflater inflater;

        public Adapter(ArrayList<ItemJson> items) {
            // Keeps the list it is given rather than copying it, so addItems grows that same list.
            mItems = items;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ItemJson at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;

            // A row is inflated only when no recycled view is offered; otherwise the holder stored
            // in its tag is reused.
            if (v == null) {
                v = inflater.inflate(R.layout.layout_search_card, parent, false);

                holder = new ViewHolder();

                holder.itemName = (TextView) v.findViewById(R.id.item_name);
                holder.itemMaker1 = (TextView) v.findViewById(R.id.item_maker1);
                holder.itemMaker2 = (TextView) v.findViewById(R.id.item_maker2);
                holder.itemType = (TextView) v.findViewById(R.id.item_type);
                holder.itemImage = (ImageView) v.findViewById(R.id.item_image);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final ItemJson item = mItems.get(position);

            // Card images load through the shared loader with the round-corner options from
            // ImageLoaderSettings.
            ImageLoader.getInstance().displayImage(item.img, holder.itemImage, ImageLoaderSettings.optionsRound8, new SimpleImageLoadingListener());
            holder.itemName.setText(item.name);
            // Click listeners are set on every bind because a recycled row would otherwise keep
            // the listener of the item it showed before.
            holder.itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event label joins type and name with an underscore, so a comics item
                    // named "A" gives "comics_A".
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(gaCategory)
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());
                    Intent i = new Intent(SearchResultActivity.this, DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            // The image opens the same detail screen and sends the same event as the name.
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(gaCategory)
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());
                    Intent i = new Intent(SearchResultActivity.this, DetailsActivity.class);
                    i.putExtra("itemId", item.id);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            // Each of the four known type strings maps to a label. Webtoon adds the original
            // publisher and animation adds its medium after a space.
            if (item.type.equals("comics")) {
                holder.itemType.setText(getString(R.string.comics));
            } else if (item.type.equals("webtoon")) {
                holder.itemType.setText(getString(R.string.webtoon) + " " + item.getOriginalPublisher());
            } else if (item.type.equals("animation")) {
                holder.itemType.setText(getString(R.string.animation) + " " + item.animation_info.medium);
            } else if (item.type.equals("lightnovel")) {
                holder.itemType.setText(getString(R.string.lightnovel));
            }

            // Animation cards show only the production name, in the first maker slot. Every other
            // type shows a first author and possibly an illustrator.
            if(item.type.equals("animation")){
                // Every branch sets visibility explicitly, because a recycled row may still have
                // the state left by a different item type.
                holder.itemMaker2.setVisibility(View.GONE);
                // The production slot is hidden when the production or its name is null or empty.
                if(item.animation_info.production == null || item.animation_info.production.name == null || item.animation_info.production.name.length() == 0)
                    holder.itemMaker1.setVisibility(View.GONE);
                else {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.animation_info.production.name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_production))
                                    .setAction(getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name)
                                    .build());
                            // Opens another instance of this screen, listing that production's
                            // items under the production name.
                            Intent i = new Intent(SearchResultActivity.this, SearchResultActivity.class);
                            // The URL is the base address followed by the production path
                            // formatted with the production id.
                            i.putExtra("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_production_item, item.animation_info.production.id));
                            i.putExtra("actionbarTitle", item.animation_info.production.name);
                            startActivity(i);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }
            }
            else {
                // Only the first author is shown; the slot is hidden when the author list is null
                // or empty, or the first name is empty.
                if (item.author == null || item.author.size() <= 0 || item.author.get(0).name.length() <= 0)
                    holder.itemMaker1.setVisibility(View.GONE);
                else {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.author.get(0).name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name)
                                    .build());
                            Intent i = new Intent(SearchResultActivity.this, SearchResultActivity.class);
                            // The author listing URL is the base address followed by the author
                            // path formatted with the author id.
                            i.putExtra("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_author_item, item.author.get(0).id));
                            i.putExtra("actionbarTitle", item.author.get(0).name);
                            startActivity(i);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }
                // The illustrator is shown only when it differs from the first author
                if (item.illustrator == null || item.illustrator.size() <= 0 || (item.author != null && item.author.size()>0 && item.illustrator.get(0).name.equals(item.author.get(0).name)))
                    holder.itemMaker2.setVisibility(View.GONE);
                else {
                    holder.itemMaker2.setVisibility(View.VISIBLE);
                    holder.itemMaker2.setText(item.illustrator.get(0).name);
                    holder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.illustrator.get(0).name)
                                    .build());
                            Intent i = new Intent(SearchResultActivity.this, SearchResultActivity.class);
                            // Illustrators open the same author listing endpoint, using the
                            // illustrator's own id and name.
                            i.putExtra("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_author_item, item.illustrator.get(0).id));
                            i.putExtra("actionbarTitle", item.illustrator.get(0).name);
                            startActivity(i);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }

            }

            return v;
        }

        class ViewHolder {
            ImageView itemImage;
            TextView itemName;
            TextView itemMaker1;
            TextView itemMaker2;
            TextView itemType;
        }

        /**
         * Adds to the list shared with the constructor; the caller must notify the adapter
         * afterwards for the list to redraw.
         */
        public void addItems(ArrayList<ItemJson> items) {
            mItems.addAll(items);
        }
    }
}
