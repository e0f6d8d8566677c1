/*
 * Builds the first, header page of an author's recommendation from the "authorRecommend" argument.
 * It shows the job, title, comment count, a blurred background image and a large profile picture,
 * and wires the like, comment and share controls. Likes here apply to the whole recommendation,
 * not to one item. A tap sends a DELETE or POST to the prorecommend like endpoint, and its success
 * callback updates i_like, cnt_like, the checkbox and the count colour together. The listeners
 * read the textView and checkBox fields when they fire, so those fields must still point at the
 * like views by then.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class AuthorRecommendTabOne extends Fragment {
    /**
     * Scratch references reused while filling the layout. textView and checkBox are also read
     * later by the like callbacks, so their final values matter.
     */
    ImageView imageView;
    LinearLayout linearLayout;
    TextView textView;
    CheckBox checkBox;
    AuthorRecommendJson authorRecommend;
    Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_author_recommend_tab_1, container, false);
        mContext = getContext();

        // The argument is read without a null check, so the caller must always supply
        // "authorRecommend".
        Bundle b = getArguments();
        authorRecommend = (AuthorRecommendJson)b.getSerializable("authorRecommend");

        // Job and title use the NotoSansKR-Light asset font; a new Typeface is created from the
        // asset for each view.
        textView = (TextView)v.findViewById(R.id.author_recommend_d_job);
        textView.setText(authorRecommend.job);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "NotoSansKR-Light.otf"));

        textView = (TextView)v.findViewById(R.id.author_recommend_d_title);
        textView.setText(authorRecommend.title);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "NotoSansKR-Light.otf"));

        textView = (TextView)v.findViewById(R.id.author_recommend_d_cmt_cnt);
        textView.setText(String.valueOf(authorRecommend.cnt_cmt));

        // Same background path as the item pages: a synchronous download, with a null decode
        // turned into an IOException, so any failure just leaves the background unset.
        if (authorRecommend.img != null && authorRecommend.img.length() > 0) {
            try {
                URL url = new URL(authorRecommend.img);
                Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                if (bitmap == null)
                    throw new IOException("the image can't be decoded");

                int W = bitmap.getWidth();
                int H = bitmap.getHeight();
                if(W > 0 && H>0)
                {

                    // For a 600x300 source, the crop starts at (200,100) and is 400 wide by 100
                    // tall, ending exactly at the right edge.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, W/3, H/3, bitmap.getWidth() - W/3, bitmap.getHeight()/3);

                    // Converts the container's pixel size to dp. A 720x480 px container at density
                    // 2.0 gives a 360x240 target. An unmeasured container gives 0, and the blur is
                    // skipped.
                    float density = getResources().getDisplayMetrics().density;
                    int width = Math.round((float)container.getWidth()/(float)density);
                    int height = Math.round((float)container.getHeight()/(float)density);

                    if(width > 0 && height > 0) {
                        Bitmap resizeBitmap = Bitmap.createScaledBitmap(newBitmap, width, height, false);

                        new BlurEffact();
                        // Blur radius 25 is applied; the intermediate bitmaps are recycled, and
                        // only the blurred copy stays displayed.
                        Bitmap blurImage = BlurEffact.blur(mContext, resizeBitmap, 25);
                        imageView = (ImageView) v.findViewById(R.id.recommend_item_bg);
                        imageView.setImageBitmap(blurImage);

                        resizeBitmap.recycle();
                    }

                    newBitmap.recycle();

                }
                bitmap.recycle();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Uses the large author profile options and the author_profile_first view, and runs only
        // when a profile URL exists.
        if(authorRecommend.profile_img != null && authorRecommend.profile_img.length() > 0) {
            imageView = (ImageView)v.findViewById(R.id.author_profile_first);
            ImageLoader.getInstance().displayImage(authorRecommend.profile_img, imageView, ImageLoaderSettings.optionsAuthorBigProfile, new SimpleImageLoadingListener());
        }


        //좋아요 설정
        textView = (TextView)v.findViewById(R.id.author_recommend_d_like_cnt);
        textView.setText(String.valueOf(authorRecommend.cnt_like));

        checkBox = (CheckBox)v.findViewById(R.id.like);

        // Checked with red text when the user already likes it, unchecked with white text
        // otherwise.
        if(authorRecommend.i_like) {
            checkBox.setChecked(true);
            textView.setTextColor(Color.RED);
        }
        else {
            checkBox.setChecked(false);
            textView.setTextColor(Color.WHITE);
        }
        linearLayout = (LinearLayout)v.findViewById(R.id.author_recommend_d_like_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //좋아요 삭제
                if(checkBox.isChecked()){
                    LikeDeleteRequest likeDeleteRequest = new LikeDeleteRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_prorecommend, authorRecommend.id));
                    NetworkDeleteModel.getInstance(mContext).getNetworkData(likeDeleteRequest);
                    likeDeleteRequest.setOnResultListener(new NetworkDeleteRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkDeleteRequest request, String result) {
                            // The state changes only after the server succeeds. i_like and
                            // cnt_like are updated before the views are redrawn, so the text shows
                            // the new count, for example 7 dropping to 6.
                            authorRecommend.i_like = false;
                            authorRecommend.cnt_like--;
                            checkBox.setChecked(false);
                            textView.setText(String.valueOf(authorRecommend.cnt_like));
                            textView.setTextColor(Color.WHITE);
                        }

                        @Override
                        public void onError(NetworkDeleteRequest request, int errorCode) {

                        }

                    });

                }
                //좋아요 추가
                else {

                    LikePostRequest likePostRequest = new LikePostRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_like_prorecommend,authorRecommend.id));
                    NetworkPostModel.getInstance(mContext).getNetworkData(likePostRequest);
                    likePostRequest.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPostRequest request, String result) {
                            // On POST success the count rises by one and turns red, and the
                            // checkbox becomes checked so the next tap removes the like.
                            authorRecommend.i_like = true;
                            authorRecommend.cnt_like++;

                            checkBox.setChecked(true);
                            textView.setText(String.valueOf(authorRecommend.cnt_like));
                            textView.setTextColor(Color.RED);

                        }

                        @Override
                        public void onError(NetworkPostRequest request, int errorCode) {
                            if (Utility.isNormal(getActivity())) {
                            }
                        }
                    });
                }
            }
        });

        //코멘트
        linearLayout = (LinearLayout)v.findViewById(R.id.author_recommend_d_cmt_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen is opened with type "prorecommend" and the recommendation id.
                Intent i = new Intent(getActivity(), CommentActivity.class);
                i.putExtra("type","prorecommend");
                i.putExtra("id", authorRecommend.id);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.outgoing);
            }
        });


        //공유
        linearLayout = (LinearLayout)v.findViewById(R.id.author_recommend_d_share_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.addCategory(Intent.CATEGORY_DEFAULT);
                // The share text is the base URL plus the header path formatted with the title
                // alone; unlike the item pages, it carries no item number.
                msg.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.garrator_url) + mContext.getString(R.string.prorecommend_share_url_header, authorRecommend.title));
                msg.setType("text/plain");
                startActivity(Intent.createChooser(msg, "share"));

            }
        });

        return v;
    }
}
