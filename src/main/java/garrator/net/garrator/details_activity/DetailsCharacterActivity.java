/*
 * Shows the full list of characters for one item, fetched from the network page by page. onCreate
 * builds the first page URL from the "itemId" extra, sets up a custom action bar titled with the
 * "title" extra, and calls setData with isFirst true. Later pages come from the load-more
 * listener, which follows the next URL kept from the previous response. On success, setData either
 * replaces or extends itemList and updates count, which the BaseAdapter reports as its size, so
 * the two must change together. The "itemType" extra decides whether voice actor names appear.
 */
package garrator.net.garrator.details_activity;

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

import com.nostra13.universalimageloader.core.ImageLoader;

import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.LoadMoreListView;
import garrator.net.garrator.Network.CharacterListResponse;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.item_json.CharacterJson;
import garrator.net.garrator.Network.item_json.CharacterListJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class DetailsCharacterActivity extends AppCompatActivity {

    LoadMoreListView listView;
    Adapter mAdapter;
    View footer;
    /**
     * Response of the first page; later pages append their results into its results list.
     */
    CharacterListJson itemList;
    /**
     * Row count reported by the adapter, kept equal to the number of results appended so far.
     */
    int count;
    /**
     * Next page URL from the latest successful response; null or empty means nothing more is
     * requested.
     */
    String next;
    private GifView mGifView;
    String itemType;

    //ActionBar 설정에 필요
    ActionBar mActionBar;
    LayoutInflater mInflater;
    View mCustomView;
    TextView actionbarTitle;
    ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character);

        listView = (LoadMoreListView) findViewById(R.id.load_more_listview);
        mGifView = (GifView) findViewById(R.id.loading);
        // Inflated without a parent and hidden, and shown only while a later page is loading.
        footer = getLayoutInflater().inflate(R.layout.loadmore_footer_layout, null);
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);

        int itemId = getIntent().getExtras().getInt("itemId");
        itemType = getIntent().getExtras().getString("itemType");
        String title = getIntent().getExtras().getString("title");
        // First page URL: the base URL followed by the character endpoint formatted with the item
        // id.
        String url = getString(R.string.garrator_url) + getString(R.string.garrator_api_item_character, itemId);

        // Must run before the next line, because initActionBar is what assigns actionbarTitle.
        initActionBar();
        actionbarTitle.setText(title);
        // Created now but attached to the list only once the first page arrives.
        mAdapter = new Adapter();
        setData(url, true);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null or empty next means the last page was reached, so no request is made.
                if (next != null && next.length() > 0) {
                    footer.setVisibility(View.VISIBLE);
                    setData(next, false);
                }
            }
        });

    }

    /**
     * Requests one page at url. isFirst true replaces the data and attaches the adapter; false
     * appends and ends the list view's load-more state.
     */
    private void setData(String url, final boolean isFirst){
        CharacterListResponse characterListResponse = new CharacterListResponse(url);
        NetworkResponseModel.getInstance(this).getNetworkData(characterListResponse);
        characterListResponse.setOnResultListener(new NetworkResponse.OnResultListener<CharacterListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, CharacterListJson result) {
                footer.setVisibility(View.GONE);
                mGifView.setVisibility(View.GONE);

                // Stored before branching, so both first and later pages move paging forward.
                next = result.next;
                if (isFirst) {
                    itemList = result;
                    // For example, a first page of 10 results sets count to 10, and a following
                    // page of 10 raises it to 20.
                    count = result.results.size();
                    listView.setAdapter(mAdapter);
                    listView.setEnabled(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Appends into the first response's list, which the adapter indexes by
                    // position.
                    itemList.results.addAll(result.results);
                    count += result.results.size();
                    mAdapter.notifyDataSetChanged();
                    listView.onLoadMoreComplete();
                }//isFirst
            }

            @Override
            public void onError(NetworkResponse request, int error) {
                // The failure toast appears only when Utility.isNormal returns true for this
                // activity.
                if (Utility.isNormal(DetailsCharacterActivity.this)) {
                    Toast.makeText(DetailsCharacterActivity.this, "실패", Toast.LENGTH_SHORT).show();
                }
                // Only later pages reset the footer and load-more state, because the first request
                // never shows the footer.
                if (!isFirst) {
                    footer.setVisibility(View.GONE);
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Swaps the default title for the actionbar_details layout and assigns actionbarTitle. Its
     * back button finishes with the same slide-out transition as onBackPressed.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.actionbar_details, null);
        actionbarTitle = (TextView) mCustomView.findViewById(R.id.title);
        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // The custom view's parent is cast to Toolbar and its content insets are zeroed so the
        // custom layout spans the full width. This holds only while that parent is a Toolbar.
        Toolbar parent = (Toolbar)  mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }

    /**
     * Reads the activity's itemList and count directly rather than holding its own data.
     */
    class Adapter extends BaseAdapter {
        private LayoutInflater inflater;

        public Adapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Uses count instead of itemList, which stays null until the first page. Count is 0
            // until then, so getView is not reached early.
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the character; getView looks up the character
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CharacterJson item = itemList.results.get(position);
            ViewHolder viewHolder;
            View v = convertView;

            // New rows inflate the layout and keep their holder in the view tag; recycled rows
            // reuse that holder.
            if (v == null) {
                viewHolder = new ViewHolder();
                v = (View) inflater.inflate(R.layout.layout_character, parent, false);
                viewHolder.img = (ImageView) v.findViewById(R.id.character_img);
                viewHolder.name = (TextView) v.findViewById(R.id.character_name);
                viewHolder.desc = (TextView) v.findViewById(R.id.character_desc);
                viewHolder.voiceactor = (TextView) v.findViewById(R.id.character_voiceactor);
                viewHolder.dividerLine = (FrameLayout) v.findViewById(R.id.divider_line);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // Hides the divider above the first row.
            if (position == 0) viewHolder.dividerLine.setVisibility(View.GONE);

            // The voice actor's parent row is shown only for animation items whose voice actor has
            // a non-empty name. Otherwise the whole parent row is hidden, not just the text.
            if (itemType.equals("animation") && item.voiceactor != null && item.voiceactor.name != null && item.voiceactor.name.length() > 0)
            {
                ((View) viewHolder.voiceactor.getParent()).setVisibility(View.VISIBLE);
                viewHolder.voiceactor.setText(item.voiceactor.name);
            }
            else
                ((View) viewHolder.voiceactor.getParent()).setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(item.img, viewHolder.img, ImageLoaderSettings.optionsRound5);
            viewHolder.name.setText(item.name);
            viewHolder.desc.setText(item.desc);
            return v;
        }
    }

    /**
     * Caches a row's child views and travels with the row through setTag.
     */
    private static class ViewHolder {
        ImageView img;
        TextView name;
        TextView desc;
        TextView voiceactor;
        FrameLayout dividerLine;
    }
}
