/*
 * Builds one carousel page for a recommended item, read from a CarrouselRecommendItemJson in the
 * fragment arguments. onCreateView inflates the layout and posts a Runnable that downloads the
 * item image and sets a cropped, stretched, blurred copy as the page background. It also wires a
 * tap that logs an analytics event and opens DetailsActivity, and fills the image, title, name,
 * type and comment views. The host must be a MainActivity and the application a
 * GarratorApplication, because both are cast without a check.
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

public class CarrouselHotFragment extends Fragment {
    /**
     * Both fields are set at the start of onCreateView and are read later by the posted Runnable
     * and the click listener, so they depend on onCreateView having run first.
     */
    Context mContext;
    Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtain the shared Tracker instance.
        GarratorApplication application = (GarratorApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mContext = getContext();
        final View v = inflater.inflate(R.layout.fragment_carrousel_hot, container, false);

        // getArguments() must be non-null and hold this key. The item is final so the anonymous
        // Runnable and listeners below can capture it.
        final CarrouselRecommendItemJson carrouselRecommendItemJson = (CarrouselRecommendItemJson) getArguments().getSerializable("hotCarrouselRecommendItem");

        // The Handler binds to the current thread's Looper, so the Runnable runs on that same
        // thread after onCreateView has returned. The captured view v is already built by then.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (carrouselRecommendItemJson.item.img != null && carrouselRecommendItemJson.item.img.length() > 0) {
                        URL url = new URL(carrouselRecommendItemJson.item.img);
                        // decodeStream returns null when the bytes are not a decodable image, and
                        // that case leaves the background untouched.
                        Bitmap bm= BitmapFactory.decodeStream(url.openStream());
                        if (bm == null) {
                            return;
                        }
                        final int width = bm.getWidth();
                        final int height = bm.getHeight();
                        if(width>0&&height>0) {
                            // Crops a band that starts one third in from the left and one third
                            // down, runs to the right edge and is one third of the height tall.
                            // For a 900 x 600 image this gives x = 300, y = 200, width = 600 and
                            // height = 200, covering x 300 to 900 and y 200 to 400.
                            Bitmap sizedBitmap = Bitmap.createBitmap(bm, width / 3, height / 3, bm.getWidth()-(width/3), bm.getHeight()/3);
                            Configuration config = mContext.getResources().getConfiguration();
                            int screenWidth = config.screenWidthDp; // screen width in dp
                            // The screenWidthDp value is used directly as the pixel width, and the
                            // height is fixed at 200 pixels. Passing false turns off bilinear
                            // filtering, since the result is blurred next anyway.
                            Bitmap scaled = Bitmap.createScaledBitmap(sizedBitmap, screenWidth, 200, false);

                            BlurEffact blurEffact = new BlurEffact();
                            // The stretched band and a radius of 20 go to BlurEffact.blur, and the
                            // returned bitmap becomes the background.
                            Bitmap blurred = blurEffact.blur(mContext, scaled, 20);

                            ImageView carrouselBg = (ImageView) v.findViewById(R.id.carrousel_bg);
                            carrouselBg.setImageBitmap(blurred);

                            // The intermediates are recycled only after the blurred result is on
                            // the view. The source bitmap is recycled after the size check whether
                            // or not a band was made.
                            scaled.recycle();
                            sizedBitmap.recycle();
                        }bm.recycle();
                    }

                } catch (final IOException e) {
                    // A malformed URL (MalformedURLException is an IOException) or a failed
                    // download lands here, and the background keeps its layout default.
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
                // The item id travels under "itemId" with request code 0.
                startActivityForResult(newIntent, 0);
                // This must follow the start call to replace the default transition for this
                // launch.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swipe-to-refresh is turned off on the first finger contact, so the gesture that
                // follows cannot start a refresh, and nothing in this class turns it back on.
                // Returning false leaves the event unconsumed, so the click listener still fires.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ((MainActivity) getActivity()).mSwipeRefreshLayout.setEnabled(false);
                }
                return false;
            }
        });

        //상단 아이템 이미지
        ImageView authorImageView = (ImageView) v.findViewById(R.id.carrousel_item_image);
        // Shows the full item image through the shared ImageLoader with the optionsEval options.
        // SimpleImageLoadingListener adds no behaviour.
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
        // A type other than these four leaves the view with whatever text the layout supplies.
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
        // The comment is wrapped in double quotes before Utility.setBoldInMent formats it for
        // display.
        carrouselMent.setText(Utility.setBoldInMent("\""+carrouselRecommendItemJson.item.ment+"\""));

        return v;
    }

}
