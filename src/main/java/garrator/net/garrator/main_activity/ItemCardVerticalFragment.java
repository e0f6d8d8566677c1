/*
 * Shows one item as a vertical card, with a star rating, a delete-rating button, recommend and
 * wish check boxes, and an image that opens the detail screen. All state comes from the serialized
 * item in the fragment arguments, and each listener keeps its local copy of the rating in step
 * with the server through PUT requests sent via the shared network model. Lowering a recommended
 * item below four stars or deleting its rating first asks for confirmation, then withdraws the
 * recommendation before the rating request is sent. Every callback reads the context and tracker
 * fields captured when the view is built.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkPutModel;
import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.Network.item_json.MyRatingJson;
import garrator.net.garrator.Network.request.NetworkPutRequest;
import garrator.net.garrator.Network.request.RatingPutRequest;
import garrator.net.garrator.Network.request.RecommendPutRequest;
import garrator.net.garrator.Network.request.WishPutRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.details_activity.DetailsActivity;
import garrator.net.garrator.details_activity.SocialCommentFragment;

/**
 * Card fragment that is built entirely in onCreateView from the "item" argument, so it must be
 * given that argument before it is shown.
 */
public class ItemCardVerticalFragment extends Fragment{
    /**
     * Analytics tracker taken from the application object and used only by the image click.
     */
    Tracker mTracker;
    /**
     * Context captured once, so the asynchronous request callbacks can build URLs and toasts.
     */
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();

        // The item is read without a null check, so creating this fragment without an "item"
        // argument fails here; its rating object is changed in place by the listeners below.
        final ItemJson item = (ItemJson) getArguments().getSerializable("item");
        View v = inflater.inflate(R.layout.layout_item_card_vertical, container, false);

        final RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        ImageView deleteRating = (ImageView) v.findViewById(R.id.delete_rating);
        final CheckBox recommend = (CheckBox) v.findViewById(R.id.btn_recommend);
        final CheckBox wish = (CheckBox) v.findViewById(R.id.btn_wish);
        ImageView itemImage = (ImageView) v.findViewById(R.id.item_image);

        // An item the user has never rated arrives without a rating object; an empty one is
        // attached so later code can write its value without null checks.
        if(item.i_rating != null){
            ratingBar.setRating((float) item.i_rating.value);
        } else {
            item.i_rating = new MyRatingJson();
            ratingBar.setRating(0.0f);
        }

        // Runs when the bar changes, but only user input is acted on; the setRating calls inside
        // this listener come back with fromUser false and do not send further requests.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(final RatingBar ratingBar, final float rating, boolean fromUser) {
                if(fromUser){
                    // Recommending needs at least four stars, so lowering a recommended item below
                    // that, for example from 4.5 to 3.5, must first be confirmed.
                    if(recommend.isChecked() && rating < 4.0f) {
                        final RemoveRatingDialog removeRatingDialog = new RemoveRatingDialog();
                        removeRatingDialog.show(getFragmentManager(), null);
                        removeRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // On confirm, the new value is stored locally at once. The
                                // recommendation is withdrawn, and only after that request
                                // succeeds is the rating sent. If withdrawal fails, the rating is
                                // never sent, and no message is shown for either failure.
                                if(removeRatingDialog.confirm) {
                                    // a zero rating is stored as the lowest half star
                                    if(rating == 0.0f)
                                        item.i_rating.value = 0.5f;
                                    else
                                        item.i_rating.value = rating;
                                    recommend.setChecked(false);
                                    recommend.setEnabled(false);
                                    final RecommendPutRequest recommendPutRequest = new RecommendPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_soc_rec, item.id), false);
                                    NetworkPutModel.getInstance(mContext).getNetworkData(recommendPutRequest);
                                    recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                        @Override
                                        public void onSuccess(NetworkPutRequest request, String result) {
                                            RatingPutRequest ratingPutRequest = new RatingPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_rate, item.id), item.i_rating.value);
                                            NetworkPutModel.getInstance(mContext).getNetworkData(ratingPutRequest);
                                            ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                                @Override
                                                public void onSuccess(NetworkPutRequest request, String result) {

                                                }

                                                @Override
                                                public void onError(NetworkPutRequest request, int error) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(NetworkPutRequest request, int error) {

                                        }
                                    });
                                }
                                // Runs whether or not the dialog was confirmed: a confirmed change
                                // leaves the bar on the new value, while a cancelled one puts the
                                // bar back to the stored value, such as 4.5.
                                ratingBar.setRating((float) item.i_rating.value);
                            }
                        });
                    } else {
                        // The recommend box is unlocked from the raw bar value, so a drag to 4.0
                        // enables it while a drag to 0 disables it even though 0.5 is stored.
                        if(rating >= 4.0) recommend.setEnabled(true);
                        else recommend.setEnabled(false);

                        if(rating == 0.0f)
                            item.i_rating.value = 0.5f;
                        else
                            item.i_rating.value = rating;
                        // The stored value, not the raw bar value, is sent, so a 0 from the bar
                        // goes to the server as 0.5.
                        final RatingPutRequest ratingPutRequest = new RatingPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_rate, item.id), item.i_rating.value);
                        NetworkPutModel.getInstance(mContext).getNetworkData(ratingPutRequest);
                        ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkPutRequest request, String result) {
                                Toast.makeText(mContext, mContext.getString(R.string.save), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(NetworkPutRequest request, int error) {
                                Toast.makeText(mContext, "실패", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Moves the bar to the stored value, which differs from what the user
                        // chose only in the zero case.
                        ratingBar.setRating((float) item.i_rating.value);
                    }
                }
            }
        });

        // Clearing a rating sends a rating PUT with a null value; a recommended item needs
        // confirmation first, because its recommendation has to be withdrawn beforehand.
        deleteRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recommend.isChecked()) { // 추천 중인 경우
                    final RemoveRatingDialog removeRatingDialog = new RemoveRatingDialog();
                    removeRatingDialog.show(getFragmentManager(), null);
                    removeRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Same order as in the rating listener: the recommendation is
                            // cancelled first, and the null rating is sent only once that request
                            // succeeds.
                            if(removeRatingDialog.confirm) {
                                recommend.setChecked(false);
                                recommend.setEnabled(false);
                                final RecommendPutRequest recommendPutRequest = new RecommendPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_soc_rec, item.id), false);
                                NetworkPutModel.getInstance(mContext).getNetworkData(recommendPutRequest);
                                recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                    @Override
                                    public void onSuccess(NetworkPutRequest request, String result) {
                                        RatingPutRequest ratingPutRequest = new RatingPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_rate, item.id), null);
                                        NetworkPutModel.getInstance(mContext).getNetworkData(ratingPutRequest);
                                        ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                            @Override
                                            public void onSuccess(NetworkPutRequest request, String result) {
                                                // The local value and the bar are zeroed only after
                                                // the server accepts the deletion, so a failed
                                                // request leaves the old rating showing.
                                                item.i_rating.value = 0;
                                                ratingBar.setRating(0.0f);
                                                Toast.makeText(mContext, mContext.getString(R.string.delete), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onError(NetworkPutRequest request, int error) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(NetworkPutRequest request, int error) {

                                    }
                                });
                            }
                            // Runs as soon as the dialog closes, before either request returns, so
                            // the bar shows the old value until the deletion succeeds.
                            ratingBar.setRating((float) item.i_rating.value);
                        }
                    });
                } else {
                    // The box is disabled before the request is sent, because an item with no
                    // rating cannot be recommended.
                    recommend.setEnabled(false);
                    final RatingPutRequest ratingPutRequest = new RatingPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_rate, item.id), null);
                    NetworkPutModel.getInstance(mContext).getNetworkData(ratingPutRequest);
                    ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPutRequest request, String result) {
                            // An item that was already unrated keeps its value of 0 and gets no
                            // message, so pressing delete again stays silent.
                            if(item.i_rating.value != 0) {
                                item.i_rating.value = 0;
                                ratingBar.setRating(0.0f);
                                Toast.makeText(mContext, mContext.getString(R.string.delete), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(NetworkPutRequest request, int error) {
                            Toast.makeText(mContext, "실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // The box is enabled only for a stored rating of four or more, and its checked state is
        // taken from the recommendation flag on the rating.
        if (item.i_rating != null && item.i_rating.value >= 4.0)
            recommend.setEnabled(true);
        else
            recommend.setEnabled(false);
        if (item.i_rating != null)
            recommend.setChecked(item.i_rating.is_socialrec);
        else
            recommend.setChecked(false);
        // The check box has already toggled by the time onClick runs, so isChecked is the newly
        // requested state.
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new recommendation also opens the comment dialog for this item id, using the
                // item name as the fragment tag; cancelling a recommendation opens nothing.
                if (recommend.isChecked()) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    SocialCommentFragment dialogFragment = new SocialCommentFragment();
                    Bundle argument = new Bundle();
                    argument.putInt("itemId", item.id);
                    dialogFragment.setArguments(argument);
                    dialogFragment.show(fm, item.name);
                }
                // The new state is sent right away, independent of the comment dialog.
                RecommendPutRequest recommendPutRequest = new RecommendPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_soc_rec, item.id), recommend.isChecked());
                NetworkPutModel.getInstance(mContext).getNetworkData(recommendPutRequest);
                recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                    @Override
                    public void onSuccess(NetworkPutRequest request, String result) {
                        // The message is chosen from the box state when the response arrives, not
                        // when the request was sent.
                        if (recommend.isChecked())
                            Toast.makeText(mContext, mContext.getString(R.string.recommend), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mContext, mContext.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(NetworkPutRequest request, int error) {
                        Toast.makeText(mContext, "실패", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The wish box starts from the wish flag stored on the rating object.
        if(item.i_rating != null)
            wish.setChecked(item.i_rating.is_wish);
        else
            wish.setChecked(false);
        wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toggled wish state; a failure shows a message but leaves the box in
                // its new state.
                WishPutRequest wishPutRequest = new WishPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_wish, item.id), wish.isChecked());
                NetworkPutModel.getInstance(mContext).getNetworkData(wishPutRequest);
                wishPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                    @Override
                    public void onSuccess(NetworkPutRequest request, String result) {
                        if(wish.isChecked())
                            Toast.makeText(mContext, mContext.getString(R.string.keep), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mContext, mContext.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(NetworkPutRequest request, int error) {
                        Toast.makeText(mContext, "실패", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The image loads asynchronously with the shared loader options; the listener does nothing
        // beyond the loader's defaults.
        ImageLoader.getInstance().displayImage(item.img, itemImage, ImageLoaderSettings.options, new SimpleImageLoadingListener());

        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event label joins the item type and name with an underscore, for
                // example a type "book" and name "X" give "book_X".
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(mContext.getString(R.string.ga_category_common_recommend_author_favorite))
                        .setAction(mContext.getString(R.string.ga_action_detail_view))
                        .setLabel(item.type + "_" + item.name)
                        .build());
                // The detail screen gets only the item id, so it must load the item itself; the
                // custom transition is applied immediately after the activity is started.
                Intent i = new Intent(getActivity(), DetailsActivity.class);
                i.putExtra("itemId", item.id);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });
        // The returned view holds every listener, so each card recreated from its arguments starts
        // again from the item's stored flags.
        return v;
    }
}
