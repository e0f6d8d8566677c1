/*
 * Shows the first few recommendation comments for one item and lets the user like or report each
 * one. The comment list, total count, item id and analytics label come in through the fragment
 * arguments, and the list goes straight into a RecyclerAdapter. When the count exceeds two, a
 * "view more" button opens MasterpieceRecommendActivity for a result, and onActivityResult swaps
 * in the list that screen hands back. A like toggle sends a POST or DELETE. On success it updates
 * the shared MainActivityConstants.reccmtLikeList and the comment's own cnt_like, copies the count
 * into DetailsActivity when the comment is the current user's, and redraws every row.
 */
package garrator.net.garrator.details_activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkDeleteModel;
import garrator.net.garrator.Network.NetworkPostModel;
import garrator.net.garrator.Network.constants.MainActivityConstants;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.item_json.RecommendCommentJson;
import garrator.net.garrator.Network.request.DeleteRequest;
import garrator.net.garrator.Network.request.LikePostRequest;
import garrator.net.garrator.Network.request.NetworkDeleteRequest;
import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.Network.request.ReportPostRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.main_activity.ReportDialog;

public class MasterpieceRecommendFragment extends Fragment {

    /**
     * Kept as fields so onActivityResult can attach a new adapter to the same list view.
     */
    RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;

    /**
     * Captured in onCreateView and used later by the network callbacks to build request URLs and
     * strings.
     */
    Context mContext;
    Tracker mTracker;

    public MasterpieceRecommendFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast only works when the host application class is GarratorApplication.
        final GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();


        // The arguments must hold "items" as a serializable ArrayList, plus "count", "itemId" and
        // "gaLabel", or this line and the next ones fail.
        final ArrayList<RecommendCommentJson> items = (ArrayList<RecommendCommentJson>) getArguments().getSerializable("items");
        final int count = getArguments().getInt("count");
        final int itemId = getArguments().getInt("itemId");
        final String gaLabel = getArguments().getString("gaLabel");
        // The title shows the total count argument, which can be larger than the number of rows in
        // items.
        final String title = getString(R.string.details_recommend_commend_title, count);

        View v = inflater.inflate(R.layout.fragment_details_masterpiece_recommend, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.item_list);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter keeps this same list, so like-count changes made on its rows mutate these
        // objects in place.
        mRecyclerAdapter = new RecyclerAdapter(items);
        mRecyclerView.setAdapter(mRecyclerAdapter);


        // Sets up image loading here, before any row binds and draws a profile image through
        // ImageLoader.getInstance().
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(getActivity());

        TextView textView = (TextView) v.findViewById(R.id.title);
        textView.setText(title);


        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.btn_view_more);
        // The button appears only for more than two comments: a count of 2 hides it and a count of
        // 3 shows it.
        if (count > 2) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_community_masterpiece_comment))
                            .setAction(getString(R.string.ga_action_more_masterpiece_rec_cmt))
                            .setLabel(gaLabel)
                            .build());

                    Intent intent = new Intent(getActivity(), MasterpieceRecommendActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("itemId", itemId);
                    intent.putExtra("items", items);
                    // Started from the fragment, not the activity, so the result returns to this
                    // fragment's onActivityResult, which checks for request code 101.
                    startActivityForResult(intent, 101);
                }
            });
        } else {
            linearLayout.setVisibility(View.GONE);
        }


        return v;
    }

    /**
     * Binds each RecommendCommentJson to a row and wires that row's like and report actions to the
     * server.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private ArrayList<RecommendCommentJson> mItems;

        RecyclerAdapter(ArrayList<RecommendCommentJson> items) {
            this.mItems = items;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_masterpiece_recommend, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder viewHolder, final int i) {


            //divider line visibility
            if (i == 0) {
                viewHolder.dividerLine.setVisibility(View.GONE);
            }

            final RecommendCommentJson item = mItems.get(i);

            // Draws the author's avatar with the rounded options defined in ImageLoaderSettings.
            ImageLoader.getInstance().displayImage(item.user.img, viewHolder.userProfile, ImageLoaderSettings.optionsRound5);

            //*****************user_name

            viewHolder.userName.setText(item.user.username);

            //*****************user_rating

            viewHolder.userRating.setRating(item.value);

            //*****************recommend_ment

            viewHolder.recommendMent.setText(item.social_comment);


            // The created timestamp has this layout with no time zone, and
            // Utility.getTimeDifference turns it into the relative text shown.
            String pattern = "yyyy-MM-dd'T'HH:mm:ss";

            //*****************date

            String timeDiff = Utility.getTimeDifference(item.created, pattern);
            viewHolder.date.setText(timeDiff);


            //*****************comment_like_cnt & comment_like_btn
            viewHolder.commentLikeCnt.setText(String.valueOf(item.cnt_like));
            // The liked state comes from the shared id list rather than the row, so it matches
            // what other screens recorded. A liked comment gets a checked box and a red count, and
            // any other comment gets gray.
            if (MainActivityConstants.reccmtLikeList.size() > 0 && MainActivityConstants.reccmtLikeList.contains(item.id)) {
                viewHolder.commentLike.setChecked(true);
                viewHolder.commentLikeCnt.setTextColor(Color.RED);
            } else {
                viewHolder.commentLike.setChecked(false);
                viewHolder.commentLikeCnt.setTextColor(Color.GRAY);
            }

            // The checkbox state decides the request: unchecked means like (POST) and checked
            // means unlike (DELETE). The box itself only changes when notifyDataSetChanged rebinds
            // the row after a successful response.
            viewHolder.commentLikeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!viewHolder.commentLike.isChecked()) {
                        // The URL is the base address plus the like path formatted with this
                        // comment's id.
                        LikePostRequest request = new LikePostRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_reccmt, item.id));
                        NetworkPostModel.getInstance(mContext).getNetworkData(request);
                        request.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkPostRequest request, String result) {

                                // After a successful like, the id joins the shared list and the
                                // count rises, for example from 4 to 5, so the rebind shows the
                                // box checked and the count red.
                                MainActivityConstants.reccmtLikeList.add(item.id);
                                ++item.cnt_like;

                                // Keeps the details screen's copy of the user's own rating in step
                                // when this comment is theirs.
                                setCntLikeAtMyRating(item.user.id, item.cnt_like);

                                // Rebinds every visible row so the checkbox and colour reflect the
                                // updated shared list.
                                RecyclerAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(NetworkPostRequest request, int errorCode) {
                                if (getActivity() != null && Utility.isNormal(getActivity())) {
                                }
                            }
                        });
                    } else {
                        DeleteRequest request = new DeleteRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_reccmt, item.id));
                        NetworkDeleteModel.getInstance(mContext).getNetworkData(request);
                        request.setOnResultListener(new NetworkDeleteRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkDeleteRequest request, String result) {

                                // Boxing the id makes this remove(Object), which removes by value;
                                // remove(int) would instead remove whatever sits at that index.
                                MainActivityConstants.reccmtLikeList.remove(new Integer(item.id));
                                --item.cnt_like;

                                setCntLikeAtMyRating(item.user.id, item.cnt_like);

                                RecyclerAdapter.this.notifyDataSetChanged();

                            }

                            @Override
                            public void onError(NetworkDeleteRequest request, int errorCode) {
                                if (getActivity() != null && Utility.isNormal(getActivity())) {
                                }
                            }
                        });
                    }
                }
            });
            viewHolder.report.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Reporting works only while the label still reads "report". After a confirmed
                    // report the label changes, so later taps do nothing.
                    if (((TextView) v).getText().equals(mContext.getString(R.string.report))) {
                        final ReportDialog reportDialog = new ReportDialog();

                        // ReportDialog sets its confirm flag, and the dismiss listener reads it to
                        // decide whether to send the report.
                        reportDialog.show(getFragmentManager(), null);
                        reportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                if (reportDialog.confirm) {
                                    // The comment report is sent with a null body; only the id in
                                    // the URL identifies it.
                                    ReportPostRequest request = new ReportPostRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_report_reccmt, item.id), null);
                                    NetworkPostModel.getInstance(mContext).getNetworkData(request);
                                    request.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                                        @Override
                                        public void onSuccess(NetworkPostRequest request, String result) {
                                            // The toast is skipped if the fragment has left its
                                            // activity before the response arrives.
                                            if (getActivity() != null)
                                                Toast.makeText(getActivity(), mContext.getString(R.string.reported), Toast.LENGTH_SHORT).show();

                                        }

                                        @Override
                                        public void onError(NetworkPostRequest request, int errorCode) {
                                            if (getActivity() != null && Utility.isNormal(getActivity())) {
                                            }
                                        }
                                    });

                                    ((TextView) v).setText(mContext.getString(R.string.have_reported));
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Looks up each row's views once so that binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final FrameLayout dividerLine;

            private final ImageView userProfile;
            private final TextView userName;
            private final RatingBar userRating;
            private final TextView recommendMent;
            private final TextView date;
            private final TextView commentLikeCnt;
            private final LinearLayout commentLikeBtn;
            private final CheckBox commentLike;
            private final TextView report;


            ViewHolder(View v) {
                super(v);

                dividerLine = (FrameLayout) v.findViewById(R.id.divider_line);

                userProfile = (ImageView) v.findViewById(R.id.user_profile);
                userName = (TextView) v.findViewById(R.id.user_name);
                userRating = (RatingBar) v.findViewById(R.id.user_rating);
                recommendMent = (TextView) v.findViewById(R.id.recommend_ment);

                date = (TextView) v.findViewById(R.id.date);

                commentLikeCnt = (TextView) v.findViewById(R.id.comment_like_cnt);
                commentLikeBtn = (LinearLayout) v.findViewById(R.id.comment_like_btn);
                commentLike = (CheckBox) v.findViewById(R.id.comment_like);

                report = (TextView) v.findViewById(R.id.report);
            }
        }
    }

    /**
     * Runs only when the comment's author id equals the logged-in user id and the fragment is
     * still attached. The cast requires the host activity to be DetailsActivity.
     */
    private void setCntLikeAtMyRating(int user_id, int cnt_like) {
        if (user_id == UserInfoConstants.user_id && getActivity() != null) {
            ((DetailsActivity) getActivity()).item.i_rating.cnt_like = cnt_like;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // refresh the list with the comments handed back by the full list screen
        if (requestCode == 101 && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                mRecyclerAdapter = new RecyclerAdapter((ArrayList<RecommendCommentJson>) data.getSerializableExtra("RecommendComments"));
                mRecyclerView.setAdapter(mRecyclerAdapter);
            }
        }
    }
}
