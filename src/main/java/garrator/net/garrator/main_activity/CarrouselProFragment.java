/*
 * Builds one carousel page that advertises a person's recommendation list, from a
 * CarrouselRecommendItemJson in the fragment arguments. onCreateView first looks up the matching
 * AuthorRecommendJson in the host MainActivity's authorRecommends. It then posts a Runnable that
 * turns the downloaded item image into a blurred background and fills the profile image and three
 * text lines. A tap logs an analytics event and opens AuthorRecommendActivity only when that
 * lookup found a match.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.URL;

import garrator.net.garrator.BlurEffact;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendJson;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendListJson;
import garrator.net.garrator.Network.recommend_item_json.CarrouselRecommendItemJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

public class CarrouselProFragment extends Fragment {
    Context mContext;
    Tracker mTracker;
    /**
     * Holds the matched entry from MainActivity.authorRecommends. It stays null when that list or
     * its results are absent or no id matches, and then taps do nothing.
     */
    AuthorRecommendJson authorRecommend;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();
        final View v = inflater.inflate(R.layout.fragment_carrousel_pro, container, false);

        // The arguments must hold this key. The item is final so the Runnable and listeners can
        // capture it.
        final CarrouselRecommendItemJson carrouselRecommendItemJson = (CarrouselRecommendItemJson) getArguments().getSerializable("proCarrouselRecommendItem");

        // This reads the activity's list at view creation, so results loaded later are not seen
        // until the view is recreated.
        AuthorRecommendListJson authorRecommends = ((MainActivity) getActivity()).authorRecommends;
        if(authorRecommends != null && authorRecommends.results != null) {
            // A linear scan with no early exit, so when several results share the id the last one
            // wins.
            for(int i=0; i < authorRecommends.results.size(); i++){
                if(authorRecommends.results.get(i).id == carrouselRecommendItemJson.item.id){
                    authorRecommend = authorRecommends.results.get(i);
                }
            }
        }

        // The Runnable is queued on the current thread's Looper and runs after onCreateView
        // returns, against the captured view v.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (carrouselRecommendItemJson.item.img != null && carrouselRecommendItemJson.item.img.length() > 0) {
                        URL url = new URL(carrouselRecommendItemJson.item.img);
                        // A null from decodeStream means the data was not a decodable image, and
                        // the method returns early.
                        Bitmap bm= BitmapFactory.decodeStream(url.openStream());
                        if (bm == null) {
                            return;
                        }
                        final int width = bm.getWidth();
                        final int height = bm.getHeight();
                        if(width>0&&height>0) {
                            // Crops the band one third down from the top and one third in from the
                            // left, one third of the height tall, out to the right edge. A 600 x
                            // 300 image yields x = 200, y = 100, width = 400 and height = 100.
                            Bitmap sizedBitmap = Bitmap.createBitmap(bm, width / 3, height / 3, bm.getWidth()-(width/3), bm.getHeight()/3);
                            Configuration config = mContext.getResources().getConfiguration();
                            int screenWidth = config.screenWidthDp; // screen width in dp
                            // The dp screen width is used as the pixel width, with the height
                            // fixed at 200 pixels and no filtering.
                            Bitmap scaled = Bitmap.createScaledBitmap(sizedBitmap, screenWidth, 200, false);

                            BlurEffact blurEffact = new BlurEffact();
                            // Blurs the stretched band with radius 20 through BlurEffact.
                            Bitmap blurred = blurEffact.blur(mContext, scaled, 20);

                            ImageView carrouselBg = (ImageView) v.findViewById(R.id.carrousel_bg);
                            carrouselBg.setImageBitmap(blurred);

                            // The intermediates are freed after the blurred bitmap is set, and the
                            // decoded source is freed after the size check in every case.
                            scaled.recycle();
                            sizedBitmap.recycle();
                        }bm.recycle();
                    }

                } catch (final IOException e) {
                    // Bad URLs and download failures are both IOExceptions and only print a stack
                    // trace.
                    e.printStackTrace();
                }
            }

        });



        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When no matching entry was found, the tap is ignored entirely.
                if(authorRecommend != null) {
                    // Build and send an Event.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(mContext.getString(R.string.ga_category_personal_recommend_carrousel))
                            .setAction(mContext.getString(R.string.ga_action_author_favorite_list))
                            .setLabel(authorRecommend.name)
                            .build());
                    // Passes the carousel item id and the matched entry itself as extras. The
                    // entry can be an extra only because its type is Serializable or Parcelable.
                    Intent intent = new Intent(getActivity(), AuthorRecommendActivity.class);
                    intent.putExtra("recommendId", carrouselRecommendItemJson.item.id);
                    intent.putExtra("authorRecommend", authorRecommend);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            }
        });

        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Disabling refresh on ACTION_DOWN stops the following drag from triggering it.
                // Returning false lets the click listener still receive the tap.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ((MainActivity) getActivity()).mSwipeRefreshLayout.setEnabled(false);
                }
                return false;
            }
        });

        //추천인 프로필 이미지
        ImageView profileImageView = (ImageView) v.findViewById(R.id.carrousel_pro_author_profile);
        // The profile image, not the item image, loads here with the carousel profile display
        // options.
        ImageLoader.getInstance().displayImage(carrouselRecommendItemJson.item.profile_img, profileImageView, ImageLoaderSettings.optionsCarrouselProfile,
                new SimpleImageLoadingListener());


        // Despite the view names, the first line shows item.ment and the second shows the carousel
        // title.
        TextView carrouselTitle = (TextView) v.findViewById(R.id.carrousel_pro_ment1);
        carrouselTitle.setText(carrouselRecommendItemJson.item.ment);

        TextView carrouselMent2 = (TextView) v.findViewById(R.id.carrousel_pro_ment2);
        carrouselMent2.setText(carrouselRecommendItemJson.title);

        TextView carrouselMent3 = (TextView) v.findViewById(R.id.carrousel_pro_ment3);
        // Joins the job, the name with the particle Utility.getJosa picks for it, fixed text, and
        // the part of item.title after the marker string. item.title must contain the marker,
        // because index 1 is the segment after its first occurrence, up to any next one. A title
        // "A<marker>B" yields "B", and a title without the marker gives a one-element array, where
        // index 1 throws.
        carrouselMent3.setText(carrouselRecommendItemJson.item.job+" "+Utility.getJosa(carrouselRecommendItemJson.item.name, "이")+" 말하는 \n" +
                "인생의 만화 "+carrouselRecommendItemJson.item.title.split("인생작")[1]+"!");

        return v;
    }

}
