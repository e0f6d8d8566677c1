/*
 * Shows a paged list of external reviews for one item, fetching pages from a URL built from the
 * item id in the intent. onCreate builds the first-page URL and calls setData with isFirst true.
 * Later pages are requested by the load-more listener, using the next URL remembered from the
 * previous response. setData's success callback either replaces itemList or appends to it and
 * keeps count in step, and the inner Adapter reads both, so they must change together. Tapping a
 * row opens its external URL in WebViewActivity, and both the back key and the action bar back
 * image finish with the same exit animation.
 */
package garrator.net.garrator.details_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.LoadMoreListView;
import garrator.net.garrator.Network.ExternalReviewListResponse;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.item_json.ExternalReviewJson;
import garrator.net.garrator.Network.item_json.ExternalReviewListJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.webview_activity.WebViewActivity;

public class DetailsExternalReviewActivity extends AppCompatActivity {

    private GifView mGifView;

    /**
     * Number of rows the adapter reports. setData keeps it equal to itemList.results.size(),
     * because getView indexes itemList.results directly with each position.
     */
    int count;
    LoadMoreListView listView;
    ActionBar mActionBar;
    TextView actionbarTitle;
    Adapter mAdapter;
    /**
     * Accumulated response: assigned from the first page, then grown by appending the results of
     * each later page.
     */
    ExternalReviewListJson itemList;

    ImageView mImageView;
    View mCustomView;
    LayoutInflater mInflater;
    Tracker mTracker;

    /**
     * URL of the next page from the last successful response; when it is null or empty, load-more
     * requests stop.
     */
    String next;
    /**
     * Loading footer row, visible only while a later page is being fetched.
     */
    View footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tracker
        GarratorApplication application = (GarratorApplication)getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_external_review);

        listView = (LoadMoreListView)findViewById(R.id.load_more_listview);
        mGifView = (GifView)findViewById(R.id.loading);

        // The footer is added here, before setAdapter runs in the first-page callback, and stays
        // hidden until a later page is requested.
        footer = getLayoutInflater().inflate(R.layout.loadmore_footer_layout, null);
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);

        // The intent must carry extras, or getExtras() returns null and this line throws; a
        // missing itemId reads as 0.
        int mItemId = getIntent().getExtras().getInt("itemId");
        String mTitle = getIntent().getExtras().getString("title");

        // First-page URL: the base URL followed by the related-feed path formatted with the item
        // id.
        final String url = getString(R.string.garrator_url) +
                getString(R.string.garrator_api_item_related_feed, mItemId);

        // Must run before setText below, because initActionBar is what assigns actionbarTitle.
        initActionBar();
        actionbarTitle.setText(mTitle);

        mAdapter = new Adapter();

        // The adapter is attached only when this first request succeeds, so the list stays empty
        // until then.
        setData(url, true);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty or null next means the server reported no further page, so scrolling to
                // the end does nothing.
                if(next != null && next.length() > 0) {
                    footer.setVisibility(View.VISIBLE);
                    setData(next, false);
                }
            }
        });
    }

    /**
     * Starts a request for url through the shared NetworkResponseModel and handles its result;
     * isFirst chooses between replacing the list and appending to it. Both callbacks hide the
     * footer and the loading gif.
     */
    private void setData(String url, final boolean isFirst) {
        ExternalReviewListResponse news = new ExternalReviewListResponse(url);
        NetworkResponseModel.getInstance(DetailsExternalReviewActivity.this)
                .getNetworkData(news);
        news.setOnResultListener(new NetworkResponse.OnResultListener<ExternalReviewListJson>() {

            @Override
            public void onSuccess(NetworkResponse request, ExternalReviewListJson result) {
                footer.setVisibility(View.GONE);
                mGifView.setVisibility(View.GONE);

                // Example: the first page returns 10 results and a page-2 URL, so count becomes
                // 10; page 2 adds 10 more, so count becomes 20; once next is null, no more loads
                // are started.
                next = result.next;

                if(isFirst) {
                    itemList = result;
                    count = itemList.results.size();
                    listView.setAdapter(mAdapter);
                    listView.setEnabled(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    itemList.results.addAll(result.results);
                    count += result.results.size();
                    mAdapter.notifyDataSetChanged();
                    // Tells LoadMoreListView this later-page load has finished. The error path
                    // does the same, so a failed page does not leave the list waiting.
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onError(NetworkResponse request, int errorCode) {
                footer.setVisibility(View.GONE);
                mGifView.setVisibility(View.GONE);
                // A first-page load was never started by load-more, so only later pages report
                // completion here.
                if(!isFirst) listView.onLoadMoreComplete();
                // The toast is shown only when Utility.isNormal returns true for this activity.
                if (Utility.isNormal(DetailsExternalReviewActivity.this)) {
                    Toast.makeText(DetailsExternalReviewActivity.this, "실패",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.actionbar_details, null);

        actionbarTitle = (TextView)mCustomView.findViewById(R.id.title);
        mImageView = (ImageView)mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // The custom view's parent is cast to Toolbar. Setting its insets to zero lets the custom
        // layout span the full bar width.
        Toolbar parent = (Toolbar)mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }

    /**
     * ListView adapter over itemList.results, sized by count; rows reuse views through ViewHolder
     * tags.
     */
    class Adapter extends BaseAdapter {

        /** 생성자 */
        public Adapter() { }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the review; rows fetch their data from itemList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 새로운 뷰를 만들어 낸다. 윤곽(layout)과 위젯(widget)을 inflate하자.
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Safe only while position < itemList.results.size(), which holds because count
            // mirrors that size.
            final ExternalReviewJson item = itemList.results.get(position);

            // A new row inflates the layout and caches its child views in a tag; a recycled row
            // reads that tag back.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_external_review, parent, false);

                holder.img = (ImageView)convertView.findViewById(R.id.external_review_img);
                holder.title = (TextView)convertView.findViewById(R.id.external_review_title);
                holder.content = (TextView)convertView.findViewById(R.id.external_review_content);
                holder.date = (TextView)convertView.findViewById(R.id.external_review_date);
                holder.dividerLine = (FrameLayout)convertView.findViewById(R.id.divider_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Hides the divider on the first row only. Both branches are set because recycled rows
            // may come from either case.
            if(position == 0) holder.dividerLine.setVisibility(View.GONE);
            else holder.dividerLine.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(item.ext_img, holder.img, ImageLoaderSettings.optionsRound5);
            holder.title.setText(item.ext_title);
            holder.content.setText(item.ext_content);

            // The date is set only for a non-empty created value, parsed with the given pattern;
            // the text shown is whatever Utility.getTimeDifference returns.
            if(item.created != null && item.created.length() > 0) {
                String timeDiff = Utility.getTimeDifference(item.created,
                        "yyyy-MM-dd'T'HH:mm:ss");
                holder.date.setText(timeDiff);
            }

            // The listener is replaced on every bind so that it captures this position's item
            // rather than the one from an earlier use of the view.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailsExternalReviewActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_URL, item.ext_url);
                    intent.putExtra(WebViewActivity.TITLE, "외부 리뷰");
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        ImageView img;
        TextView title, content, date;
        FrameLayout dividerLine;
    }
}
