/*
 * Plays a timed series of fading screens that sum up the user's ratings, then opens MainActivity.
 * onCreate sends a spark calculation request and a user info request, then posts introTextStep to
 * mHandler. Eight step Runnables form a chain and share the fields type, count and alpha. Each
 * step acts only when type equals its own stage: it fades its view in, holds it, fades it out,
 * then raises type and posts the next step. Some steps fetch data when they end and post the next
 * step from the response handling, so the next screen waits on the network.
 */
package garrator.net.garrator.spark_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import garrator.net.garrator.Network.AuthorPreferListResponse;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.MetaInfoResponse;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.NetworkSparkResponseModel;
import garrator.net.garrator.Network.SparkResponse;
import garrator.net.garrator.Network.UserInfoResponse;
import garrator.net.garrator.Network.author_prefer_json.AuthorPreferJson;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.meta_json.MetaJson;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;
import garrator.net.garrator.main_activity.MainActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The step Runnables keep no state of their own. They all read and write type, count and alpha, so
 * only one step may act at a time. The type guard at the top of each run enforces this.
 */
public class SparkActivity extends AppCompatActivity {

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, which is the main thread. Every step, its view updates and the blocking tag
     * requests run on that thread.
     */
    Handler mHandler = new Handler();
    /**
     * Scratch reference, reassigned to each ImageView as it is looked up. It carries no meaning
     * between uses.
     */
    ImageView mImageView;
    /**
     * Scratch reference, reassigned to each TextView before it is written. It carries no meaning
     * between uses.
     */
    TextView mTextView;
    /**
     * Opacity shared by every step and never reset between them. Each fade-in starts from whatever
     * value the previous fade-out left, which is at or just below 0, because fading out stops once
     * alpha <= 0.
     */
    float alpha;
    // fade state: 0 fade in, 1 hold, 2 fade out, 3 go to next step
    int count = 0;
    /**
     * Stage of the active step: 1 introTextStep, 2 metaInfoStep, 3 ratingLayoutStep, 4
     * authorPreferStep, 5 tagPreferStep, 6 tagDislikeStep, 7 dislikeLayoutStep, 8 finishStep, and
     * 0 once finished. A run whose stage does not match returns at once and posts nothing. That is
     * what silences the extra repost each step makes after it hands over.
     */
    int type = 1;
    /**
     * Time budget per screen, in ms. The hold between fade-in and fade-out is displayDuration -
     * 2000, so 5000 gives a 3000 ms hold. The fades on either side take roughly ten 100 ms ticks
     * each.
     */
    int displayDuration = 5000;
    /**
     * Opened with the same arguments as the instances the tag steps create to read the auth token.
     * This field is written only by the spark calculation callback.
     */
    SecurePreferences preferences;
    /**
     * Profile image URL copied from the user info response. It stays null until that response
     * succeeds.
     */
    String user_img = null;

    /**
     * Starts three things and waits on none of them: the spark calculation request, the user info
     * request and the step chain. The intro screen can therefore appear before the username texts
     * and profile images are filled in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view id the steps use is looked up again in this layout with findViewById on each
        // tick, not cached.
        setContentView(R.layout.activity_spark);
        // The profile image (user info callback) and the tag steps fetch on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        preferences = new SecurePreferences(this, "login", "SecretKey", true);

        // Requests the spark calculation for UserInfoConstants.user_id. A success stores
        // tutorial_level "4". No step in the chain waits on this request.
        SparkResponse Sparkresponse = new SparkResponse(getString(R.string.garrator_url)+getString(R.string.spark_api_calculation, UserInfoConstants.user_id));
        NetworkSparkResponseModel.getInstance().getNetworkData(Sparkresponse);
        Sparkresponse.setOnResultListener(new NetworkResponse.OnResultListener<String>() {
            @Override
            public void onSuccess(NetworkResponse request, String result) {
                preferences.put("tutorial_level", "4");
            }

            @Override
            public void onError(NetworkResponse request, int error) {
                if(Utility.isNormal(SparkActivity.this)) {

                }
            }
        });

        //Image Loader init
        final ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        // Sets up the image loader before any step runs. authorPreferStep later displays author
        // images through ImageLoader.getInstance() with ImageLoaderSettings.optionsEval.
        imageLoaderSettings.SetImageLoader(SparkActivity.this);

        // Fetches the signed-in user's profile. On success it writes the username into
        // spark_ment_1 to spark_ment_4 and puts the profile picture into three image views.
        UserInfoResponse response = new UserInfoResponse(getString(R.string.garrator_url)+"api/user/");
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(response);
        response.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
            @Override
            public void onSuccess(NetworkResponse request, UserInfoJson result) {
                user_img = result.user_img;
                mTextView = (TextView) findViewById(R.id.spark_ment_1);
                mTextView.setText(result.username + " 님을 알아가는 중입니다:)");
                mTextView = (TextView) findViewById(R.id.spark_ment_2);
                mTextView.setText(result.username + " 님의 평가를 정리해 볼게요.");
                mTextView = (TextView) findViewById(R.id.spark_ment_3);
                mTextView.setText(result.username + " 님이 관심있는 작가는");
                mTextView = (TextView) findViewById(R.id.spark_ment_4);
                mTextView.setText(result.username + " 님이 ");

                URL url = null;
                Bitmap bm = null;
                // A null or empty URL skips the image block, so the three profile views keep
                // whatever the layout gives them.
                if(user_img != null && !user_img.equals("")) {
                    // A malformed URL leaves url null and an IOException leaves bm null. In both
                    // cases the three views below receive a null bitmap.
                    try {
                        url = new URL(user_img);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (url != null)
                            bm = BitmapFactory.decodeStream(url.openStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // One decoded bitmap is shared by all three profile views, so the image is
                    // downloaded only once.
                    mImageView = (ImageView) findViewById(R.id.profileImage);
                    mImageView.setImageBitmap(bm);
                    mImageView = (ImageView) findViewById(R.id.profileImage2);
                    mImageView.setImageBitmap(bm);
                    mImageView = (ImageView) findViewById(R.id.profileImage3);
                    mImageView.setImageBitmap(bm);
                }
            }

            @Override
            public void onError(NetworkResponse request, int error) {
                if(Utility.isNormal(SparkActivity.this)) {

                }
            }
        });
        // Posted at once; the steps run on their own timing whether or not the user info callback
        // has arrived.
        mHandler.post(introTextStep);
    }

    /**
     * Stage 1 fades spark_text_1 and hands over to metaInfoStep. Each run is one tick. Starting
     * from alpha 0, about ten 100 ms ticks raise alpha to 1 and set count to 1. The next run waits
     * 3000 ms. About ten ticks then lower alpha to 0 and set count to 3, and one more tick raises
     * type to 2.
     */
    Runnable introTextStep = new Runnable() {
        @Override
        public void run() {
            if(type==1) {
                TextView textView = (TextView) findViewById(R.id.spark_text_1);
                if (count == 0) {
                    alpha += 0.1;
                    if (alpha >= 1)
                        count = 1;
                } else if (count == 1 || count == 2) {
                    alpha -= 0.1;
                    count = 2;
                    if (alpha <= 0)
                        count = 3;
                } else if (count == 3) {
                    // removeCallbacks drops any pending post of this Runnable. The postDelayed
                    // below still queues one more run, which does nothing because type is no
                    // longer 1.
                    mHandler.removeCallbacks(introTextStep);
                    type = 2;
                    count = 0;
                    mHandler.post(metaInfoStep);
                }
                // Only the tick that first reached alpha 1 waits the hold time. Every other tick
                // reschedules after 100 ms, including the one that just handed over.
                if (count == 1)
                    mHandler.postDelayed(this, displayDuration - 2000);
                else
                    mHandler.postDelayed(this, 100);
                // Applied after scheduling, so even the handover tick writes the current alpha to
                // this view.
                textView.setAlpha(alpha);
            }
        }
    };

    /**
     * Stage 2 fades spark_layout_1. When it ends it requests meta info, and ratingLayoutStep
     * starts only from that request's success callback. The gap between the screens therefore
     * depends on the response time.
     */
    Runnable metaInfoStep = new Runnable() {
        @Override
        public void run() {
            if(type==2) {
                final LinearLayout metaLayout = (LinearLayout) findViewById(R.id.spark_layout_1);
                if (count == 0) {
                    alpha += 0.1;
                    if (alpha >= 1)
                        count = 1;
                } else if (count == 1 || count == 2) {
                    alpha -= 0.1;
                    count = 2;
                    if (alpha <= 0)
                        count = 3;
                } else if (count == 3) {
                    // type becomes 3 before the request is sent, so this Runnable's own repost no
                    // longer acts while the response is pending.
                    mHandler.removeCallbacks(metaInfoStep);
                    type = 3;
                    count = 0;

                    MetaInfoResponse response = new MetaInfoResponse(getString(R.string.garrator_url)+getString(R.string.spark_api_meta));
                    NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(response);
                    response.setOnResultListener(new NetworkResponse.OnResultListener<MetaJson>() {
                        @Override
                        public void onSuccess(NetworkResponse request, MetaJson result) {
                            // Each of the four rating counts is shown with the 개 suffix, for
                            // example 12 becomes "12개".
                            mTextView = (TextView) findViewById(R.id.cnt_comics_rating);
                            mTextView.setText(result.cnt_comics_rating+"개");
                            mTextView = (TextView) findViewById(R.id.cnt_webtoon_rating);
                            mTextView.setText(result.cnt_webtoon_rating+"개");
                            mTextView = (TextView) findViewById(R.id.cnt_ani_rating);
                            mTextView.setText(result.cnt_animation_rating+"개");
                            mTextView = (TextView) findViewById(R.id.cnt_lightnovel_rating);
                            mTextView.setText(result.cnt_lightnovel_rating+"개");

                            // Maps the four known best_type values to display labels; any other
                            // value is shown unchanged. The same label then fills three texts:
                            // largestType, spark_ment_5 and spark_ment_7.
                            String largestType = result.best_type;
                            switch (largestType){
                                case "comics":
                                    largestType = "만화";
                                    break;
                                case "webtoon":
                                    largestType = "웹툰";
                                    break;
                                case "animation":
                                    largestType = "애니";
                                    break;
                                case "lightnovel":
                                    largestType = "라노벨";
                                    break;
                            }
                            mTextView = (TextView) findViewById(R.id.largestType);
                            mTextView.setText(largestType);
                            mTextView = (TextView) findViewById(R.id.spark_ment_5);
                            mTextView.setText("좋아하는 "+largestType +" 속 요소는");
                            mTextView = (TextView) findViewById(R.id.spark_ment_7);
                            mTextView.setText(largestType + " 속 선호하지 않는 요소는");

                            // Posted only after every meta text above has been set.
                            mHandler.post(ratingLayoutStep);
                        }

                        @Override
                        public void onError(NetworkResponse request, int error) {
                            // With Utility.isNormal true, type and count go back to 2 and 0. The
                            // whole meta screen then fades in again, and the request is retried
                            // when it ends. When isNormal is false nothing is posted, and no step
                            // matches type 3 any more, so the chain stops here.
                            if (Utility.isNormal(SparkActivity.this)) {
                                type = 2;
                                count = 0;
                                mHandler.post(metaInfoStep);
                            }
                        }
                    });
                }
                if (count == 1)
                    mHandler.postDelayed(this, displayDuration - 2000);
                else
                    mHandler.postDelayed(this, 100);
                metaLayout.setAlpha(alpha);
            }
        }
    };

    /**
     * Stage 3 fades spark_layout_2 with the same timing and posts authorPreferStep directly,
     * without a request.
     */
    Runnable ratingLayoutStep = new Runnable() {
        @Override
        public void run() {
            if(type==3) {
                final LinearLayout ratingLayout = (LinearLayout) findViewById(R.id.spark_layout_2);
                if (count == 0) {
                    alpha += 0.1;
                    if (alpha >= 1)
                        count = 1;
                } else if (count == 1 || count == 2) {
                    alpha -= 0.1;
                    count = 2;
                    if (alpha <= 0)
                        count = 3;
                } else if (count == 3) {
                    mHandler.removeCallbacks(ratingLayoutStep);
                    type = 4;
                    count = 0;
                    mHandler.post(authorPreferStep);
                }
                if (count == 1)
                    mHandler.postDelayed(this, displayDuration - 2000);
                else
                    mHandler.postDelayed(this, 100);
                ratingLayout.setAlpha(alpha);
            }
        }
    };

    /**
     * Step 4 fades spark_layout_3. Its end fetches the preferred authors, and tagPreferStep starts
     * after the result is applied, or with spark_layout_4 hidden if the request fails while the
     * network is up.
     */
    Runnable authorPreferStep = new Runnable() {
        @Override
        public void run() {
            if(type==4) {
                final LinearLayout authorPreferLayout = (LinearLayout) findViewById(R.id.spark_layout_3);
                if (count == 0) {
                    alpha += 0.1;
                    if (alpha >= 1)
                        count = 1;
                } else if (count == 1 || count == 2) {
                    alpha -= 0.1;
                    count = 2;
                    if (alpha <= 0)
                        count = 3;
                } else if (count == 3) {
                    mHandler.removeCallbacks(authorPreferStep);
                    type = 5;
                    count = 0;

                    // type is set to 5 before the request, so tagPreferStep acts on its first run
                    // once one of the callbacks posts it.
                    AuthorPreferListResponse response = new AuthorPreferListResponse(getString(R.string.garrator_url)+getString(R.string.spark_api_author_prefer));
                    NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(response);
                    response.setOnResultListener(new NetworkResponse.OnResultListener<AuthorPreferJson>() {
                        @Override
                        public void onSuccess(NetworkResponse request, AuthorPreferJson result) {
                            String url;
                            // The first entry needs a non-null author list and cnt above 0.
                            // Otherwise spark_layout_4 is hidden, and tagPreferStep treats a
                            // hidden spark_layout_4 as already finished.
                            if (result.author != null && result.cnt>0) {
                                // Each shown author displays the image and name of only its first
                                // item, items.get(0).
                                url = result.author.get(0).items.get(0).img;
                                mImageView = (ImageView) findViewById(R.id.item_image1);
                                ImageLoader.getInstance().displayImage(url, mImageView, ImageLoaderSettings.optionsEval, new SimpleImageLoadingListener());
                                mTextView = (TextView) findViewById(R.id.item_author1);
                                mTextView.setText(result.author.get(0).author.name);
                                mTextView = (TextView) findViewById(R.id.item_title1);
                                mTextView.setText(result.author.get(0).items.get(0).name);
                            }else{
                                final LinearLayout authorPreferLayout2 = (LinearLayout) findViewById(R.id.spark_layout_4);
                                authorPreferLayout2.setVisibility(View.GONE);
                            }
                            // Rows 2 and 3 appear only when cnt is above 1 and above 2. A missing
                            // row is hidden through the grandparent of its item image, which
                            // relies on each image sitting exactly two levels inside its row.
                            if (result.cnt>1) {
                                url = result.author.get(1).items.get(0).img;
                                mImageView = (ImageView) findViewById(R.id.item_image2);
                                ImageLoader.getInstance().displayImage(url, mImageView, ImageLoaderSettings.optionsEval, new SimpleImageLoadingListener());
                                mTextView = (TextView) findViewById(R.id.item_author2);
                                mTextView.setText(result.author.get(1).author.name);
                                mTextView = (TextView) findViewById(R.id.item_title2);
                                mTextView.setText(result.author.get(1).items.get(0).name);
                            }else{
                                View authorPrefer = (View) findViewById(R.id.item_image2).getParent().getParent();
                                authorPrefer.setVisibility(View.GONE);
                            }
                            if (result.cnt>2) {
                                url = result.author.get(2).items.get(0).img;
                                mImageView = (ImageView) findViewById(R.id.item_image3);
                                ImageLoader.getInstance().displayImage(url, mImageView, ImageLoaderSettings.optionsEval, new SimpleImageLoadingListener());
                                mTextView = (TextView) findViewById(R.id.item_author3);
                                mTextView.setText(result.author.get(2).author.name);
                                mTextView = (TextView) findViewById(R.id.item_title3);
                                mTextView.setText(result.author.get(2).items.get(0).name);
                            } else{
                                View authorPrefer = (View) findViewById(R.id.item_image3).getParent().getParent();
                                authorPrefer.setVisibility(View.GONE);
                            }
                            // Worked example: cnt 5 fills all three rows and sets spark_ment_9 to
                            // (5-3)+"명", which is "2명". cnt 2 hides the third row and
                            // spark_layout_7.
                            if(result.cnt>3){
                                mTextView = (TextView) findViewById(R.id.spark_ment_9);
                                mTextView.setText((result.cnt-3)+"명");
                            }else{
                                final LinearLayout authorPreferLayout2 = (LinearLayout) findViewById(R.id.spark_layout_7);
                                authorPreferLayout2.setVisibility(View.GONE);
                            }

                            // tagPreferStep is posted from this success callback or from onError.
                            mHandler.post(tagPreferStep);
                        }

                        @Override
                        public void onError(NetworkResponse request, int error) {
                            if (Utility.isNormal(SparkActivity.this)) {
                                // Hiding spark_layout_4 here makes tagPreferStep skip its fade and
                                // go straight to its request. As in metaInfoStep, nothing is
                                // posted when Utility.isNormal is false.
                                final LinearLayout authorPreferLayout2 = (LinearLayout) findViewById(R.id.spark_layout_4);
                                authorPreferLayout2.setVisibility(View.GONE);
                                mHandler.post(tagPreferStep);
                            }
                        }
                    });
                }
                if (count == 1)
                    mHandler.postDelayed(this, displayDuration - 2000);
                else
                    mHandler.postDelayed(this, 100);
                authorPreferLayout.setAlpha(alpha);
            }
        }
    };

    /**
     * Stage 5 fades spark_layout_4. It then fetches the preferred tags itself, formats them into
     * spark_ment_6 and posts tagDislikeStep.
     */
    Runnable tagPreferStep = new Runnable() {
        @Override
        public void run() {
            if(type==5) {
                final LinearLayout tagPreferLayout = (LinearLayout) findViewById(R.id.spark_layout_4);
                // A layout hidden by authorPreferStep jumps straight to count 3. The first tick
                // then raises the stage and sends the request, with no fade or hold.
                if(tagPreferLayout.getVisibility()==View.GONE){
                    count = 3;
                }
                if (count == 0) {
                    alpha += 0.1;
                    if (alpha >= 1)
                        count = 1;
                } else if (count == 1 || count == 2) {
                    alpha -= 0.1;
                    count = 2;
                    if (alpha <= 0)
                        count = 3;
                } else if (count == 3) {
                    mHandler.removeCallbacks(tagPreferStep);
                    type = 6;
                    count = 0;

                    // The request runs synchronously inside this Runnable on mHandler's thread.
                    // Any exception is printed and tagDislikeStep is still posted. Otherwise it is
                    // posted only after a body has been read and parsed.
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpGet request = new HttpGet(getString(R.string.garrator_url)+getString(R.string.spark_api_tag_prefer));

                    try {
                        // Reads the value saved under "token" and sends it as a "Token ..."
                        // Authorization header. The GET also declares a JSON content type.
                        SecurePreferences preferences = new SecurePreferences(SparkActivity.this, "login", "SecretKey", true);
                        String auth_token = "Token " + preferences.getString("token");
                        request.setHeader("Authorization", auth_token);
                        request.setHeader("Content-Type", "application/json");
                        HttpResponse response = httpclient.execute(request);
                        InputStream is = response.getEntity().getContent();
                        if(is != null) {
                            String responseString = Utility.convertInputStreamToString(is);

                            // Split the response per tag; tag lists longer than 24 chars are wrapped onto two lines
                            String key;
                            String value;
                            // Inside the try, this local count shadows the phase field count. The
                            // phase checks after the try read the field again. The loop below runs
                            // count-1 times, once per tag group.
                            int count = responseString.split("\\[").length;
                            mTextView = (TextView) findViewById(R.id.spark_ment_6);
                            StringBuilder stringBuffer = new StringBuilder();
                            for(int i=0; i<count-1; i++){
                                // Worked example with the body {"a":["x","y"],"b":["z"]}: count is
                                // 3, so the loop runs twice. The first pass reads key a and value
                                // "x","y" and trims the body to "b":["z"]}. The second pass reads
                                // key b and value "z".
                                key = responseString.split("\"")[1].split("\"")[0];
                                value = responseString.split("\":\\[")[1].split("\\]")[0];
                                // Trimming past the value plus "]," brings the next group to the
                                // front, so index [1] of the splits above finds it. On the last
                                // pass i equals count-2 and no trim happens.
                                if(i<count-2)
                                    responseString = responseString.split(Pattern.quote(value)+"\\],")[1];

                                // i % 6 picks one of six delimiter pairs, cycling through < >, @
                                // @, # #, [ ], * *, & & over the groups. The text built from them
                                // is then passed to Utility.setChangingColorInMent.
                                if(i%6==0) {
                                    // Wraps a list longer than 24 chars when its first 24 chars
                                    // contain a "," separator. Example:
                                    // "alpha","beta","gamma","delta" becomes <"alpha","beta",> and
                                    // <"gamma","delta"> on two lines. The 24-char prefix splits
                                    // into "alpha", beta", gamma", and tmp1 = gamma" is the entry
                                    // cut at the limit. The text before it, minus one char, is
                                    // "alpha","beta", (15 chars), and substring(15) gives the
                                    // rest.
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "<" + tmp2 + ">" + "\n" + "<" + value.substring(tmp2.length()) + ">";
                                    } else {
                                        value = "<" + value + ">";
                                    }
                                }else if(i%6==1){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "@" + tmp2 + "@" + "\n" + "@" + value.substring(tmp2.length()) + "@";
                                    } else {
                                        value = "@" + value + "@";
                                    }
                                }else if(i%6==2){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "#" + tmp2 + "#" + "\n" + "#" + value.substring(tmp2.length()) + "#";
                                    } else {
                                        value = "#" + value + "#";
                                    }
                                }else if(i%6==3){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "[" + tmp2 + "]" + "\n" + "[" + value.substring(tmp2.length()) + "]";
                                    } else {
                                        value = "[" + value + "]";
                                    }
                                }else if(i%6==4){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "*" + tmp2 + "*" + "\n" + "*" + value.substring(tmp2.length()) + "*";
                                    } else {
                                        value = "*" + value + "*";
                                    }
                                }else if(i%6==5){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "&" + tmp2 + "&" + "\n" + "&" + value.substring(tmp2.length()) + "&";
                                    } else {
                                        value = "&" + value + "&";
                                    }
                                }

                                // Each output line is the delimited tag list, a space, then the
                                // group's key.
                                stringBuffer.append(value + " " + key + "\n");
                            }
                            mTextView.setText(Utility.setChangingColorInMent(stringBuffer.toString()));

                            mHandler.post(tagDislikeStep);
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        mHandler.post(tagDislikeStep);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.post(tagDislikeStep);
                    }
                }
                // This reads the field count again, because the shadowing local ended with the try
                // block.
                if (count == 1)
                    mHandler.postDelayed(this, displayDuration - 2000);
                else
                    mHandler.postDelayed(this, 100);
                tagPreferLayout.setAlpha(alpha);
            }
        }
    };

    /**
     * Stage 6 runs the same fetch and formatting as tagPreferStep, but from spark_api_tag_dislike
     * into spark_ment_8, then posts dislikeLayoutStep. It has no check for a hidden layout, so
     * spark_layout_5 always gets its full fade first.
     */
    Runnable tagDislikeStep = new Runnable() {
        @Override
        public void run() {
            if(type==6) {
                final LinearLayout tagDislikeLayout = (LinearLayout) findViewById(R.id.spark_layout_5);
                if (count == 0) {
                    alpha += 0.1;
                    if (alpha >= 1)
                        count = 1;
                } else if (count == 1 || count == 2) {
                    alpha -= 0.1;
                    count = 2;
                    if (alpha <= 0)
                        count = 3;
                } else if (count == 3) {
                    mHandler.removeCallbacks(tagDislikeStep);
                    type = 7;
                    count = 0;

                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpGet request = new HttpGet(getString(R.string.garrator_url)+getString(R.string.spark_api_tag_dislike));

                    try {
                        SecurePreferences preferences = new SecurePreferences(SparkActivity.this, "login", "SecretKey", true);
                        String auth_token = "Token " + preferences.getString("token");
                        request.setHeader("Authorization", auth_token);
                        request.setHeader("Content-Type", "application/json");
                        HttpResponse response = httpclient.execute(request);
                        InputStream is = response.getEntity().getContent();
                        // Only a non-null stream leads on to dislikeLayoutStep from here; both
                        // catch branches below also post it.
                        if(is != null) {
                            String responseString = Utility.convertInputStreamToString(is);

                            // Split the response per tag; tag lists longer than 24 chars are wrapped onto two lines
                            String key;
                            String value;

                            // This local count also shadows the phase field only inside the try.
                            // The traced example in tagPreferStep applies here unchanged.
                            int count = responseString.split("\\[").length;
                            mTextView = (TextView) findViewById(R.id.spark_ment_8);
                            StringBuilder stringBuffer = new StringBuilder();
                            for(int i=0; i<count-1; i++){
                                key = responseString.split("\"")[1].split("\"")[0];
                                value = responseString.split("\":\\[")[1].split("\\]")[0];
                                if(i<count-2)
                                    responseString = responseString.split(Pattern.quote(value)+"\\],")[1];

                                // Same six cycling delimiter pairs and 24-char wrap rule as in
                                // tagPreferStep.
                                if(i%6==0) {
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "<" + tmp2 + ">" + "\n" + "<" + value.substring(tmp2.length()) + ">";
                                    } else {
                                        value = "<" + value + ">";
                                    }
                                }else if(i%6==1){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "@" + tmp2 + "@" + "\n" + "@" + value.substring(tmp2.length()) + "@";
                                    } else {
                                        value = "@" + value + "@";
                                    }
                                }else if(i%6==2){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "#" + tmp2 + "#" + "\n" + "#" + value.substring(tmp2.length()) + "#";
                                    } else {
                                        value = "#" + value + "#";
                                    }
                                }else if(i%6==3){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "[" + tmp2 + "]" + "\n" + "[" + value.substring(tmp2.length()) + "]";
                                    } else {
                                        value = "[" + value + "]";
                                    }
                                }else if(i%6==4){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "*" + tmp2 + "*" + "\n" + "*" + value.substring(tmp2.length()) + "*";
                                    } else {
                                        value = "*" + value + "*";
                                    }
                                }else if(i%6==5){
                                    if (value.length() > 24 && value.substring(0, 24).split(",\"").length > 1) {
                                        String[] keys = value.substring(0, 24).split(",\"");
                                        String tmp1 = keys[keys.length - 1];
                                        String tmp2 = value.split(Pattern.quote(tmp1))[0];
                                        tmp2 = tmp2.substring(0, tmp2.length() - 1);
                                        value = "&" + tmp2 + "&" + "\n" + "&" + value.substring(tmp2.length()) + "&";
                                    } else {
                                        value = "&" + value + "&";
                                    }
                                }

                                stringBuffer.append(value + " " + key + "\n");
                            }
                            mTextView.setText(Utility.setChangingColorInMent(stringBuffer.toString()));

                            mHandler.post(dislikeLayoutStep);
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        mHandler.post(dislikeLayoutStep);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.post(dislikeLayoutStep);
                    }
                }
                if (count == 1)
                    mHandler.postDelayed(this, displayDuration - 2000);
                else
                    mHandler.postDelayed(this, 100);
                tagDislikeLayout.setAlpha(alpha);
            }
        }
    };

    /**
     * Stage 7 fades spark_layout_6 and posts finishStep directly, without a request.
     */
    Runnable dislikeLayoutStep = new Runnable() {
        @Override
        public void run() {
            if(type==7) {
                final LinearLayout dislikeLayout = (LinearLayout) findViewById(R.id.spark_layout_6);
                if (count == 0) {
                    alpha += 0.1;
                    if (alpha >= 1)
                        count = 1;
                } else if (count == 1 || count == 2) {
                    alpha -= 0.1;
                    count = 2;
                    if (alpha <= 0)
                        count = 3;
                } else if (count == 3) {
                    mHandler.removeCallbacks(dislikeLayoutStep);
                    type = 8;
                    count = 0;

                    mHandler.post(finishStep);
                }
                if (count == 1)
                    mHandler.postDelayed(this, displayDuration - 2000);
                else
                    mHandler.postDelayed(this, 100);
                dislikeLayout.setAlpha(alpha);
            }
        }
    };

    /**
     * Stage 8 fades spark_text_2, then leaves for MainActivity.
     */
    Runnable finishStep = new Runnable() {
        @Override
        public void run() {
            if(type==8) {
                TextView infoText = (TextView) findViewById(R.id.spark_text_2);
                if (count == 0) {
                    alpha += 0.1;
                    if (alpha >= 1)
                        count = 1;
                } else if (count == 1 || count == 2) {
                    alpha -= 0.1;
                    count = 2;
                    if (alpha <= 0)
                        count = 3;
                } else if (count == 3) {
                    mHandler.removeCallbacks(finishStep);
                    // removeMessages(0) removes messages on mHandler whose what is 0. Setting type
                    // to 0 matches no step, so the repost below and any leftover runs do nothing.
                    mHandler.removeMessages(0);
                    type = 0;
                    // Calling finish() after startActivity takes this screen off the back stack,
                    // so going back from MainActivity does not replay the sequence.
                    Intent intent = new Intent(SparkActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                if (count == 1)
                    mHandler.postDelayed(this, displayDuration - 2000);
                else
                    mHandler.postDelayed(this, 100);
                infoText.setAlpha(alpha);
            }
        }
    };

    /**
     * Returns "a", "b", "c" or "d" for the largest of four ints, found by pairwise differences: a
     * against b, the winner against c, then that winner against d. Each test uses >= 0, so a tie
     * goes to the earlier letter. Example (3, 7, 7, 2): b beats a, b ties c and wins, b beats d,
     * and the result is "b".
     */
    public String findLargestNum(int a, int b, int c, int d){
        int diff_a = a-b;
        int diff_b;
        if(diff_a>=0) {
            diff_a = a-c;
            if(diff_a>=0) {
                diff_a = a-d;
                if(diff_a>=0)return "a";
                else return "d";
            }else{
                diff_b = c-d;
                if(diff_b>=0)return "c";
                else return "d";
            }
        }else{
            diff_a = b-c;
            if(diff_a>=0) {
                diff_a = b-d;
                if(diff_a>=0)return "b";
                else return "d";
            }else{
                diff_b = c-d;
                if(diff_b>=0)return "c";
                else return "d";
            }
        }
    }
}
