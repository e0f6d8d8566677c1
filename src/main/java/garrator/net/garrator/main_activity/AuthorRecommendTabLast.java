/*
 * Builds the closing page of a creator's recommendation. It embeds an ItemCardListFragment whose
 * list URL depends on whether the recommender's job is the producer value. It also shows the
 * title, the comment and like counts, a blurred strip cut from the recommendation image and the
 * profile picture. The like area sends a DELETE or POST to one like endpoint depending on the
 * checkbox, and only on success updates the shared authorRecommend object, the count and the
 * colour. Other areas open the comment screen or a plain-text share chooser.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import garrator.net.garrator.BlurEffact;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkDeleteModel;
import garrator.net.garrator.Network.NetworkPostModel;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendJson;
import garrator.net.garrator.Network.request.LikeDeleteRequest;
import garrator.net.garrator.Network.request.LikePostRequest;
import garrator.net.garrator.Network.request.NetworkDeleteRequest;
import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class AuthorRecommendTabLast extends Fragment {
    /**
     * Taken from the fragment arguments; like toggling updates its i_like and cnt_like in place.
     */
    AuthorRecommendJson authorRecommend;
    CheckBox checkBox;
    /**
     * Reused for both the background image and the profile image.
     */
    ImageView imageView;
    Context mContext;
    LinearLayout linearLayout;
    /**
     * Holds the comment count view first, then the like count view, which the like callbacks
     * update.
     */
    TextView textView;

    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_author_recommend_tab_last, container, false);
        mContext = getContext();

        Bundle b = getArguments();
        // getInt returns 0 when "recommendPosition" is absent; AuthorRecommendActivity's
        // closing-page bundle puts only "authorRecommend".
        position = b.getInt("recommendPosition");
        authorRecommend = (AuthorRecommendJson) b.getSerializable("authorRecommend");

        ItemCardListFragment itemCardListFragment = new ItemCardListFragment();

        String url;
        // A producer uses a fixed endpoint; any other job formats the author endpoint with the
        // first author's id, so the author list must not be empty in that case.
        if (authorRecommend.job.equals("프로듀서")) {
            url = mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_producer_item);
        } else {
            url = mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item, authorRecommend.author.get(0).id);
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        itemCardListFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the child fragment be committed even after state has been
        // saved, at the cost of that transaction not being restored.
        getChildFragmentManager().beginTransaction().replace(R.id.item_card_container, itemCardListFragment).commitAllowingStateLoss();

        TextView title = (TextView) v.findViewById(R.id.author_recommend_last_title);
        title.setText(mContext.getString(R.string.ment_prorecommend_last_title, authorRecommend.title));

        textView = (TextView) v.findViewById(R.id.author_recommend_d_cmt_cnt);
        textView.setText(String.valueOf(authorRecommend.cnt_cmt));

        // decodeStream returns null for data it cannot decode; turning that into an IOException
        // sends it to the same catch as network failures, leaving the background unset.
        if (authorRecommend.img != null && authorRecommend.img.length() > 0) {
            try {
                URL imageurl = new URL(authorRecommend.img);
                Bitmap bitmap = BitmapFactory.decodeStream(imageurl.openStream());
                if (bitmap == null)
                    throw new IOException("the image can't be decoded");

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                if (width > 0 && height > 0) {
                    // Crops from a third of the width and height: for a 900 x 600 image the crop
                    // starts at (300, 200) and is 600 wide and 200 high, ending at the right edge
                    // and at two thirds of the height.
                    Bitmap cutBitmap = Bitmap.createBitmap(bitmap, width / 3, height / 3, bitmap.getWidth() - width / 3, bitmap.getHeight() / 3);

                    float density = getResources().getDisplayMetrics().density;
                    // Container width in pixels divided by density, that is, its width in dp: 1080
                    // px at density 3 gives 360. If the container has not been laid out its width
                    // is 0, and the scaling and blur are skipped.
                    int resizeWidth = Math.round(container.getWidth() / density);
                    int resizeHeight = 200;

                    if (resizeWidth > 0 && resizeHeight > 0) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(cutBitmap, resizeWidth, resizeHeight, false);

                        BlurEffact blurEffact = new BlurEffact();
                        // Blurs the reduced bitmap with a radius of 25.
                        Bitmap blurImage = blurEffact.blur(mContext, scaledBitmap, 25);

                        imageView = (ImageView) v.findViewById(R.id.bg_author_recommend);
                        imageView.setImageBitmap(blurImage);
                        // Intermediate bitmaps are recycled once the blurred copy exists; the
                        // source is recycled last because cutBitmap was made from it.
                        scaledBitmap.recycle();
                    }
                    cutBitmap.recycle();
                }
                bitmap.recycle();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (authorRecommend.profile_img != null && authorRecommend.profile_img.length() > 0) {
            imageView = (ImageView) v.findViewById(R.id.author_profile_last);
            // Loaded asynchronously by the image loader with the carousel profile options; the
            // plain listener adds no behaviour.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(authorRecommend.profile_img, imageView, ImageLoaderSettings.optionsCarrouselProfile, new SimpleImageLoadingListener());
        }

        textView = (TextView) v.findViewById(R.id.author_recommend_d_like_cnt);
        textView.setText(String.valueOf(authorRecommend.cnt_like));

        checkBox = (CheckBox) v.findViewById(R.id.like);
        // The like count text is red while liked and white otherwise, matching the checkbox.
        if (authorRecommend.i_like) {
            checkBox.setChecked(true);
            textView.setTextColor(Color.RED);
        } else {
            checkBox.setChecked(false);
            textView.setTextColor(Color.WHITE);
        }

        linearLayout = (LinearLayout) v.findViewById(R.id.author_recommend_d_like_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state chooses the request. It is changed only in the success
                // callbacks, so a failed request leaves the checkbox and count as they were.
                if (checkBox.isChecked()) {
                    // Like and unlike use the same URL, formatted with the recommendation id; only
                    // the HTTP method differs.
                    LikeDeleteRequest likeDeleteRequest = new LikeDeleteRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_prorecommend, authorRecommend.id));
                    NetworkDeleteModel.getInstance(mContext).getNetworkData(likeDeleteRequest);
                    likeDeleteRequest.setOnResultListener(new NetworkDeleteRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkDeleteRequest request, String json) {
                            authorRecommend.i_like = false;
                            // Adjusts the local count rather than reloading it from the server.
                            authorRecommend.cnt_like -= 1;
                            checkBox.setChecked(false);
                            textView.setText(String.valueOf(authorRecommend.cnt_like));
                            textView.setTextColor(Color.WHITE);
                        }

                        @Override
                        public void onError(NetworkDeleteRequest request, int status) {
                            switch (status) {
                                default:
                                    return;
                            }
                        }
                    });
                } else {
                    LikePostRequest likePostRequest = new LikePostRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_prorecommend, authorRecommend.id));
                    NetworkPostModel.getInstance(mContext).getNetworkData(likePostRequest);
                    likePostRequest.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPostRequest request, String json) {
                            authorRecommend.i_like = true;
                            authorRecommend.cnt_like += 1;
                            checkBox.setChecked(true);
                            textView.setText(String.valueOf(authorRecommend.cnt_like));
                            textView.setTextColor(Color.RED);
                        }

                        @Override
                        public void onError(NetworkPostRequest request, int status) {
                            switch (status) {
                                default:
                                    if (Utility.isNormal(getActivity())) {
                                    }
                            }
                        }
                    });
                }
            }
        });

        linearLayout = (LinearLayout) v.findViewById(R.id.author_recommend_d_cmt_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen is given the content type "prorecommend" and the
                // recommendation id.
                Intent i = new Intent(getActivity(), CommentActivity.class);
                i.putExtra("type", "prorecommend");
                i.putExtra("id", authorRecommend.id);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        linearLayout = (LinearLayout) v.findViewById(R.id.author_recommend_d_share_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.addCategory(Intent.CATEGORY_DEFAULT);
                // The shared text is the base URL followed by the footer resource formatted with
                // the title.
                msg.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.garrator_url) + mContext.getString(R.string.prorecommend_share_url_footer, authorRecommend.title));
                msg.setType("text/plain");
                startActivity(Intent.createChooser(msg, "share"));
            }
        });


        // This button sends the same share intent as the share area above.
        TextView shareBtn = (TextView) v.findViewById(R.id.author_recommend_d_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.addCategory(Intent.CATEGORY_DEFAULT);
                msg.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.garrator_url) + mContext.getString(R.string.prorecommend_share_url_footer, authorRecommend.title));
                msg.setType("text/plain");
                startActivity(Intent.createChooser(msg, "share"));
            }
        });

        return v;
    }
}
