/*
 * Builds one carousel page for a recommended item, read from a CarrouselRecommendItemJson in the
 * arguments under "recCarrouselRecommendItem". onCreateView inflates the layout and queues a
 * Runnable that downloads the item image and sets a cropped, stretched, blurred version as the
 * background. A tap logs an analytics event and opens DetailsActivity for the item, and the image,
 * title, name, type and comment views are filled from the same object. The host must be a
 * MainActivity and the application a GarratorApplication, since both are cast unchecked.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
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
import garrator.net.garrator.Network.recommend_item_json.CarrouselRecommendItemJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.details_activity.DetailsActivity;

public class CarrouselRecFragment extends Fragment {
    /**
     * These are assigned at the top of onCreateView and used later by the posted Runnable and the
     * click listener.
     */
    Context mContext;
    Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtain the shared Tracker instance.
        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();
        final View v = inflater.inflate(R.layout.fragment_carrousel_rec, container, false);

        // Requires non-null arguments holding this key. final lets the anonymous classes below
        // capture it.
        final CarrouselRecommendItemJson carrouselRecommendItemJson = (CarrouselRecommendItemJson) getArguments().getSerializable("recCarrouselRecommendItem");

        // The Handler uses this thread's Looper, so the background work runs on the same thread
        // once onCreateView has returned the view.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (carrouselRecommendItemJson.item.img != null && carrouselRecommendItemJson.item.img.length() > 0) {
                        URL url = new URL(carrouselRecommendItemJson.item.img);
                        // If the stream does not decode to an image, decodeStream yields null and
                        // nothing more is done.
                        Bitmap bm= BitmapFactory.decodeStream(url.openStream());
                        if (bm == null) {
                            return;
                        }
                        final int width = bm.getWidth();
                        final int height = bm.getHeight();
                        if(width>0&&height>0) {
                            // Takes a band starting at one third of the width and one third of the
                            // height, extending to the right edge, one third of the height tall.
                            // For 300 x 300 that is x = 100, y = 100, width = 200 and height =
                            // 100.
                            Bitmap sizedBitmap = Bitmap.createBitmap(bm, width / 3, height / 3, bm.getWidth()-(width/3), bm.getHeight()/3);
                            Configuration config = mContext.getResources().getConfiguration();
                            int screenWidth = config.screenWidthDp; // screen width in dp
                            // The width in dp is used as a pixel width and the height is fixed at
                            // 200 pixels, without bilinear filtering.
                            Bitmap scaled = Bitmap.createScaledBitmap(sizedBitmap, screenWidth, 200, false);

                            BlurEffact blurEffact = new BlurEffact();
                            // Radius 20 is passed with the context to BlurEffact.blur.
                            Bitmap blurred = blurEffact.blur(mContext, scaled, 20);

                            ImageView carrouselBg = (ImageView) v.findViewById(R.id.carrousel_bg);
                            carrouselBg.setImageBitmap(blurred);
                            // The band and the scaled copy are released after the blurred image is
                            // shown, and the source is released after the size check regardless.
                            scaled.recycle();
                            sizedBitmap.recycle();
                        }bm.recycle();
                    }

                } catch (final IOException e) {
                    // MalformedURLException and download errors are IOExceptions, and both end
                    // here with the default background.
                    e.printStackTrace();
                }
            }

        });



        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(mContext.getString(R.string.ga_category_personal_recommend_carrousel))
                        .setAction(mContext.getString(R.string.ga_action_detail_view))
                        .setLabel(carrouselRecommendItemJson.item.type + "_" + carrouselRecommendItemJson.item.name)
                        .build());
                Intent newIntent = new Intent(getActivity(), DetailsActivity.class);
                newIntent.putExtra("itemId", carrouselRecommendItemJson.item.id);
                // Opens the detail screen with the item id under "itemId" and request code 0.
                startActivityForResult(newIntent, 0);
                // Called right after the start call so the custom animations replace the default
                // for this launch.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On ACTION_DOWN the MainActivity swipe-to-refresh is disabled, and nothing here
                // re-enables it. Returning false keeps the click listener working.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ((MainActivity) getActivity()).mSwipeRefreshLayout.setEnabled(false);
                }
                return false;
            }
        });

        //상단 아이템 이미지
        ImageView authorImageView = (ImageView) v.findViewById(R.id.carrousel_item_image);
        // The item image is loaded asynchronously by ImageLoader with optionsEval, and the empty
        // listener adds nothing.
        ImageLoader.getInstance().displayImage(carrouselRecommendItemJson.item.img, authorImageView, ImageLoaderSettings.optionsEval,
                new SimpleImageLoadingListener());

        //상단 타이틀
        TextView carrouselTitle = (TextView) v.findViewById(R.id.carrousel_title);
        carrouselTitle.setText(carrouselRecommendItemJson.title);

        //아이템 이름
        TextView carrouselItemName = (TextView) v.findViewById(R.id.carrousel_item_name);
        carrouselItemName.setText(carrouselRecommendItemJson.item.name);

        //아이템 타입
        TextView carrouselItemType = (TextView) v.findViewById(R.id.carrousel_item_type);
        // Only these four type strings set a label, and any other value keeps the layout's text.
        if(carrouselRecommendItemJson.item.type.equals("comics")){
            carrouselItemType.setText(R.string.comics);
        }else if(carrouselRecommendItemJson.item.type.equals("webtoon")){
            carrouselItemType.setText(R.string.webtoon);
        }else if(carrouselRecommendItemJson.item.type.equals("animation")){
            carrouselItemType.setText(R.string.animation);
        }else if(carrouselRecommendItemJson.item.type.equals("lightnovel")){
            carrouselItemType.setText(R.string.lightnovel);
        }

        //추천평
        TextView carrouselMent = (TextView) v.findViewById(R.id.carrousel_ment);
        // Quotes are added around the comment before Utility.setBoldInMent styles it.
        carrouselMent.setText(Utility.setBoldInMent("\""+carrouselRecommendItemJson.item.ment+"\""));

        return v;
    }

}
