/*
 * Shows an item's recommendation comments in a paged list where each row can be liked or reported.
 * onCreate reads itemId, title and an initial "items" list from the intent extras, builds the
 * first page URL and calls setData. setData fetches one page and either installs it as itemList or
 * appends its results; the response's next URL drives further loads when LoadMoreListView reaches
 * the end. Adapter reads the shared itemList and count fields. Its like handlers update the global
 * like list in MainActivityConstants, the row's item and the matching entries of
 * RecommendComments, which back and up navigation return to the caller in the result intent.
 */
package garrator.net.garrator.details_activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.LoadMoreListView;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkDeleteModel;
import garrator.net.garrator.Network.NetworkPostModel;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.RecommendCommentListResponse;
import garrator.net.garrator.Network.constants.MainActivityConstants;
import garrator.net.garrator.Network.item_json.RecommendCommentJson;
import garrator.net.garrator.Network.item_json.RecommendCommentListJson;
import garrator.net.garrator.Network.request.DeleteRequest;
import garrator.net.garrator.Network.request.LikePostRequest;
import garrator.net.garrator.Network.request.NetworkDeleteRequest;
import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.Network.request.ReportPostRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.main_activity.ReportDialog;

public class MasterpieceRecommendActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 101;
    ActionBar mActionBar;
    View mCustomView;
    TextView actionbarTitle;
    ImageView mImageView;
    /**
     * Comment list from the "items" extra; it is not displayed, but like count changes are
     * mirrored into it and it is sent back as "RecommendComments" on exit.
     */
    ArrayList<RecommendCommentJson> RecommendComments;

    LayoutInflater mInflater;

    private GifView mGifView;

    /**
     * Row count the adapter reports, kept equal to the size of itemList.results: set on the first
     * page and increased by each appended page.
     */
    int count;

    /**
     * Loading footer, visible only while a further page is being fetched.
     */
    View footer;
    LoadMoreListView listView;
    /**
     * URL of the next page from the last response; null or empty means there are no more pages,
     * which the load-more listener checks.
     */
    String next;

    /**
     * Holds the first page response; later pages are appended to its results list, which the
     * adapter reads by position.
     */
    RecommendCommentListJson itemList;
    Adapter mAdapter;

    /**
     * Ids of comments reported from this screen, used to restore each row's report label on bind.
     */
    final ArrayList<Integer> reportedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masterpiece_recommend);

        listView = (LoadMoreListView) findViewById(R.id.load_more_listview);

        mGifView = (GifView)findViewById(R.id.loading);

        // The footer is added hidden, before setData attaches the adapter, which is the order
        // older ListView versions require for footers; after that only its visibility changes.
        footer = getLayoutInflater().inflate(R.layout.loadmore_footer_layout, null);
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);

        // Requires extras with itemId, title and items.
        final int itemId = getIntent().getExtras().getInt("itemId");
        String title = getIntent().getExtras().getString("title");
        RecommendComments = (ArrayList<RecommendCommentJson>)getIntent().getExtras().getSerializable("items");


        // The first page URL is the server base URL followed by the comment list path formatted
        // with itemId.
        final String url = getString(R.string.garrator_url) + getString(R.string.garrator_api_item_soc_comment_list, itemId);

        // initActionBar must run before the title is set, because it assigns actionbarTitle.
        initActionBar();

        actionbarTitle.setText(title);

        // The adapter is created here but attached only when the first page arrives in setData.
        mAdapter = new Adapter();

        setData(url, true);

        // Each scroll to the end requests the next URL only when one is known, so after the last
        // page nothing more is fetched.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // Do the work to load more items at the end of list
                // here

                if(MasterpieceRecommendActivity.this.next != null && MasterpieceRecommendActivity.this.next.length() > 0) {
                    footer.setVisibility(View.VISIBLE);
                    setData(next, false);
                }
            }
        });
    }

    /**
     * Fetches one page from url. With isFirst true the response becomes itemList and the adapter
     * is attached; otherwise its results are appended and LoadMoreListView is told the load
     * finished. In both cases next is taken from the response, so page two's URL comes from page
     * one. Example: a first page of 10 and a second of 10 give count 10, then 20.
     */
    private void setData(String url, final boolean isFirst) {
        final RecommendCommentListResponse recommendCommentListResponse = new RecommendCommentListResponse(url);
        NetworkResponseModel.getInstance(this).getNetworkData(recommendCommentListResponse);
        recommendCommentListResponse.setOnResultListener(new NetworkResponse.OnResultListener<RecommendCommentListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, RecommendCommentListJson result) {
                footer.setVisibility(View.GONE);
                // The loading animation is hidden on the first response and stays hidden for later
                // pages.
                MasterpieceRecommendActivity.this.mGifView.setVisibility(View.GONE);

                next = result.next;

                if(isFirst) {
                    itemList = result;
                    count = result.results.size();
                    // Attaching the adapter only after itemList is set keeps getView from reading
                    // itemList before it exists.
                    listView.setAdapter(mAdapter);

                    listView.setEnabled(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Appending to the same results list and growing count together keeps getCount
                    // and getView in step.
                    itemList.results.addAll(result.results);
                    count += result.results.size();
                    mAdapter.notifyDataSetChanged();
                    // Lets LoadMoreListView accept the next end-of-list trigger.
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onError(NetworkResponse request, int errorCode) {
                footer.setVisibility(View.GONE);
                MasterpieceRecommendActivity.this.mGifView.setVisibility(View.GONE);
                // next is left unchanged on failure, so a later scroll to the end requests the
                // same page again.
                if(!isFirst)
                    listView.onLoadMoreComplete();

                // The failure toast is shown only when Utility.isNormal returns true for this
                // activity.
                if(!Utility.isNormal(MasterpieceRecommendActivity.this))
                    return;

                Toast.makeText(MasterpieceRecommendActivity.this, "실패", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the default action bar content with the actionbar_details layout, whose title view
     * and back button this activity uses.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.actionbar_details, null);

        actionbarTitle = (TextView)mCustomView.findViewById(R.id.title);


        mImageView = (ImageView)mCustomView.findViewById(R.id.back_btn);
        // The back button follows the same steps as onBackPressed.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(RecommendComments != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("RecommendComments", RecommendComments);
                    intent.putExtras(bundle);
                    // Result code 0 equals RESULT_CANCELED; the intent still carries the comment
                    // list with any like counts changed here.
                    setResult(0, intent);
                    finish();
                    // Called right after finish so the exit uses these animations.
                    overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
                } else {
                    finish();
                    overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
                }
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // The custom view's parent is the support Toolbar; zeroing its content insets lets the
        // custom layout span the full width.
        Toolbar parent =(Toolbar)mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);
    }


    @Override
    public void onBackPressed() {

        // Returns the comment list when it exists, with the same result code and exit animation as
        // the back button.
        if(RecommendComments != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("RecommendComments", RecommendComments);
            intent.putExtras(bundle);
            setResult(0, intent);
            finish();
            overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
        } else {
            finish();
            overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
        }
    }

    /**
     * Adapter over itemList.results, sized by count rather than by the list, so the two must
     * change together.
     */
    class Adapter extends BaseAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        public Adapter() {}

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the comment; getView looks rows up in itemList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Relies on position being below count, which setData keeps equal to the size of
            // itemList.results.
            final RecommendCommentJson item = itemList.results.get(position);
            ViewHolder holder = null;
            // Recycled rows reuse their ViewHolder from the tag, so every view and listener below
            // is rebound on each call and no state from a previous row remains.
            if(v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.layout_masterpiece_recommend, parent, false);
                holder.userProfile = (ImageView)v.findViewById(R.id.user_profile);
                holder.userName = (TextView)v.findViewById(R.id.user_name);
                holder.userRating = (RatingBar)v.findViewById(R.id.user_rating);
                holder.recommendMent = (TextView)v.findViewById(R.id.recommend_ment);
                holder.date = (TextView)v.findViewById(R.id.date);

                holder.commentLikeBtn = (LinearLayout)v.findViewById(R.id.comment_like_btn);
                holder.commentLikeCnt = (TextView)v.findViewById(R.id.comment_like_cnt);
                holder.commentLike = (CheckBox)v.findViewById(R.id.comment_like);

                holder.dividerLine = (FrameLayout)v.findViewById(R.id.divider_line);

                holder.report = (TextView)v.findViewById(R.id.report);

                v.setTag(holder);
            } else {
                holder = (ViewHolder)v.getTag();
            }



            // The first row has no divider above it.
            if(position == 0) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(item.user.img, holder.userProfile, ImageLoaderSettings.optionsRound5);

            holder.userName.setText(item.user.username);
            holder.userRating.setRating(item.value);
            holder.recommendMent.setText(item.social_comment);

            // created is parsed with this pattern and turned into display text by
            // Utility.getTimeDifference.
            String timeDiff = Utility.getTimeDifference(item.created,"yyyy-MM-dd'T'HH:mm:ss");
            holder.date.setText(timeDiff);

            holder.commentLikeCnt.setText(String.valueOf(item.cnt_like));


            // Like state comes from the global MainActivityConstants.reccmtLikeList of liked
            // comment ids, not from the item; liked rows get a checked box and a red count.
            if(MainActivityConstants.reccmtLikeList.size() > 0 && MainActivityConstants.reccmtLikeList.contains(item.id)) {
                holder.commentLike.setChecked(true);
                holder.commentLikeCnt.setTextColor(Color.RED);
            } else {
                holder.commentLike.setChecked(false);
                holder.commentLikeCnt.setTextColor(Color.GRAY);
            }

            final ViewHolder finalHolder = holder;
            holder.commentLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checkbox state set at bind time picks the action: unchecked sends a like
                    // POST, checked sends a DELETE to the same URL.
                    if(!finalHolder.commentLike.isChecked()) {


                        LikePostRequest likePostRequest = new LikePostRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_like_reccmt, item.id));
                        NetworkPostModel.getInstance(getApplicationContext()).getNetworkData(likePostRequest);
                        likePostRequest.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkPostRequest request, String result) {

                                // On success the id joins the global list and the count rises by
                                // one on this row and on each matching entry of RecommendComments,
                                // so the returned list matches; notifyDataSetChanged then rebinds
                                // the row as checked and red.
                                MainActivityConstants.reccmtLikeList.add(item.id);

                                item.cnt_like ++;

                                for (RecommendCommentJson recommendCommentJson : RecommendComments) {
                                    if(recommendCommentJson.id == item.id) {
                                        recommendCommentJson.cnt_like ++;
                                    }
                                }
                                mAdapter.notifyDataSetChanged();


                            }

                            @Override
                            public void onError(NetworkPostRequest request, int errorCode) {
                                // On failure nothing in the list or counts changes, so the row
                                // keeps its state.
                                if(!Utility.isNormal(MasterpieceRecommendActivity.this))
                                    return;
                            }
                        });
                    } else {
                         DeleteRequest deleteRequest = new DeleteRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_like_reccmt, item.id));
                        NetworkDeleteModel.getInstance(getApplicationContext()).getNetworkData(deleteRequest);
                        deleteRequest.setOnResultListener(new NetworkDeleteRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkDeleteRequest request, String result) {

                                // new Integer makes remove drop the matching id value; a plain int
                                // would call remove(int) and remove by index instead.
                                MainActivityConstants.reccmtLikeList.remove(new Integer(item.id));

                                // Mirrors the like case: the count falls by one here and in
                                // RecommendComments, and the rebind shows the row unchecked and
                                // gray.
                                item.cnt_like --;

                                for (RecommendCommentJson recommendComment : RecommendComments) {
                                    if(recommendComment.id == item.id) {
                                        recommendComment.cnt_like --;
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(NetworkDeleteRequest request, int errorCode) {
                                if(!Utility.isNormal(MasterpieceRecommendActivity.this))
                                    return;

                            }
                        });
                    }
                }
            });


            // The label is restored from reportedIds so a recycled row shows the right text for
            // its own comment.
            holder.report.setText(getString(reportedIds.contains(item.id) ? R.string.have_reported : R.string.report));
            holder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Only a row still showing the report text opens the dialog; once it shows the
                    // reported text, taps do nothing.
                    if(((TextView)v).getText().equals(getString(R.string.report))) {

                        final ReportDialog reportDialog = new ReportDialog();
                        // The dismiss listener reads reportDialog.confirm when the dialog closes,
                        // so the request is sent only after the user confirms.
                        reportDialog.show(getSupportFragmentManager(), null);
                        reportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if(reportDialog.confirm) {
                                    ReportPostRequest reportPostRequest = new ReportPostRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_report_reccmt, item.id), null);
                                    NetworkPostModel.getInstance(getApplicationContext()).getNetworkData(reportPostRequest);
                                    reportPostRequest.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                                        @Override
                                        public void onSuccess(NetworkPostRequest request, String result) {
                                            Toast.makeText(getApplicationContext(), getString(R.string.reported), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(NetworkPostRequest request, int errorCode) {
                                            if(!Utility.isNormal(MasterpieceRecommendActivity.this))
                                                return;
                                        }
                                    });

                                    // The id is recorded and the label changed as soon as the
                                    // request is sent, without waiting for its result.
                                    reportedIds.add(item.id);
                                    ((TextView)v).setText(getString(R.string.have_reported));
                                }
                            }
                        });

                    }

                }
            });

            return v;
        }
    }

    /**
     * Caches a row's child views on the row's tag so getView skips findViewById for recycled rows.
     */
    private static class ViewHolder {
        ImageView userProfile;
        TextView userName;
        RatingBar userRating;
        TextView recommendMent;
        TextView date;

        LinearLayout commentLikeBtn;
        TextView commentLikeCnt;
        CheckBox commentLike;

        FrameLayout dividerLine;

        TextView report;
    }
}
