/*
 * Shows the detail screen for one work whose id arrives as the "itemId" intent extra, and lets the
 * user rate, recommend, wish-list or mark it as disliked. onCreate starts three GET requests: the
 * item detail, up to two external reviews and up to two characters. Their results go into one
 * shared Bundle that is passed to whichever tab fragment is created next. The detail callback
 * stores the response in the item field, fills the header, blurs a crop of the cover into the
 * background and wires the recommend and read-now buttons, and the handlers that read item expect
 * it to have run first. User actions send PUT requests whose callbacks update item.i_rating and
 * the counter lists in UserInfoConstants, restoring checkbox or star state on several failure
 * paths. Leaving through the back arrow or the back key hands item.i_rating back as the "rating"
 * extra with RESULT_CANCELED.
 */
package garrator.net.garrator.details_activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.URL;

import garrator.net.garrator.BlurEffact;
import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.CharacterListResponse;
import garrator.net.garrator.Network.ExternalReviewListResponse;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.ItemDetailResponse;
import garrator.net.garrator.Network.NetworkPutModel;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.item_json.CharacterListJson;
import garrator.net.garrator.Network.item_json.DetailItemJson;
import garrator.net.garrator.Network.item_json.ExternalReviewListJson;
import garrator.net.garrator.Network.item_json.MyRatingJson;
import garrator.net.garrator.Network.request.HatePutRequest;
import garrator.net.garrator.Network.request.NetworkPutRequest;
import garrator.net.garrator.Network.request.RatingPutRequest;
import garrator.net.garrator.Network.request.RecommendPutRequest;
import garrator.net.garrator.Network.request.WishPutRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.main_activity.HateDialog;
import garrator.net.garrator.main_activity.RemoveRatingDialog;

/**
 * Keeps the loaded item, tab index and shared bundle in fields so that the many anonymous
 * listeners created in onCreate can read and change them after onCreate has returned.
 */
public class DetailsActivity extends AppCompatActivity {
    /**
     * Analytics tracker from the application, used for event hits on recommend, wish, first rating
     * and read-now, plus one screen view when content is opened.
     */
    Tracker mTracker;
    /**
     * tab is the index of the visible tab fragment: 0 info, 1 review, 2 related. Each tab listener
     * compares against it, so tapping the tab already shown does not rebuild its fragment. itemId
     * comes from the intent and is 0 when the extra is missing.
     */
    int itemId, tab;
    /**
     * Argument bundle shared by all tab fragments; the network callbacks add "item",
     * "externalReviews" and "characters" to it as their responses arrive.
     */
    Bundle bundle;
    public static final int REQUEST_CODE = 100;
    /**
     * Detail response for the current work; null until the detail request succeeds, and the back
     * handlers return its i_rating only when it is set.
     */
    DetailItemJson item;
    /**
     * SharedPreferences key that records that the tutorial overlay was dismissed; a missing or
     * empty value means the overlay is still shown.
     */
    private final static String TUTORIAL = "tutorial";

    /**
     * Builds the screen, starts the three loads and installs every listener. The delete, wish,
     * rating and hate handlers dereference item, so they rely on the detail callback having stored
     * it before the user touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GarratorApplication application = (GarratorApplication) getApplication();
        mTracker = application.getDefaultTracker();   // Obtain the shared Tracker instance.

        // permitAll lifts the thread policy for this thread, so blocking calls such as the
        // URL.openStream image download in the detail callback are not flagged by StrictMode when
        // they run here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                permitAll().
                build();
        StrictMode.setThreadPolicy(policy);

        // Configures the shared image loader before any displayImage call, such as the cover shown
        // by the detail callback.
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(getApplicationContext());

        // 레이아웃 선언구간
        setContentView(R.layout.activity_details);
        // The support action bar is hidden; the layout's own back_btn view handles returning.
        getSupportActionBar().hide();
        // Captured once here and read later in the detail callback, which uses screenWidthDp as
        // the width of the blurred background.
        final Configuration configuration = getResources().getConfiguration();
        final Intent i = getIntent();
        itemId = i.getIntExtra("itemId", 0);
        // Starts on the info tab, matching the fragment the detail callback installs.
        tab = 0;
        bundle = new Bundle();

        final TextView info = (TextView) findViewById(R.id.details_info);
        final TextView review = (TextView) findViewById(R.id.details_review);
        final TextView related = (TextView) findViewById(R.id.details_related);

        // Each tab listener highlights its own label in sky blue, sets the other two to black,
        // records its index in tab and swaps in a new fragment that carries the shared bundle.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab != 0) {
                    tab = 0;
                    info.setTextColor(getResources().getColor(R.color.skyblue));
                    review.setTextColor(getResources().getColor(R.color.black));
                    related.setTextColor(getResources().getColor(R.color.black));
                    DetailsInfoFragment detailsInfoFragment = new DetailsInfoFragment();
                    detailsInfoFragment.setArguments(bundle);
                    // The isFinishing check skips the transaction once the activity is closing,
                    // and commitAllowingStateLoss lets the commit go through even if the activity
                    // state has already been saved.
                    if (!isFinishing())
                        getSupportFragmentManager().beginTransaction().replace(R.id.details_tabcontainer, detailsInfoFragment).commitAllowingStateLoss();
                }
            }
        });
        // Review tab, index 1, same steps as the info tab.
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab != 1) {
                    tab = 1;
                    info.setTextColor(getResources().getColor(R.color.black));
                    review.setTextColor(getResources().getColor(R.color.skyblue));
                    related.setTextColor(getResources().getColor(R.color.black));
                    DetailsReviewFragment detailsReviewFragment = new DetailsReviewFragment();
                    detailsReviewFragment.setArguments(bundle);
                    if (!isFinishing())
                        getSupportFragmentManager().beginTransaction().replace(R.id.details_tabcontainer, detailsReviewFragment).commitAllowingStateLoss();
                }
            }
        });
        // Related tab, index 2, same steps as the info tab.
        related.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab != 2) {
                    tab = 2;
                    info.setTextColor(getResources().getColor(R.color.black));
                    review.setTextColor(getResources().getColor(R.color.black));
                    related.setTextColor(getResources().getColor(R.color.skyblue));
                    DetailsRelatedFragment detailsRelatedFragment = new DetailsRelatedFragment();
                    detailsRelatedFragment.setArguments(bundle);
                    if (!isFinishing())
                        getSupportFragmentManager().beginTransaction().replace(R.id.details_tabcontainer, detailsRelatedFragment).commitAllowingStateLoss();
                }
            }
        });
        final GifView loading = (GifView) findViewById(R.id.loading);
        ImageView backButton = (ImageView) findViewById(R.id.back_btn);
        final ScrollView main = (ScrollView) findViewById(R.id.details_main);
        final ImageView itemImage = (ImageView) findViewById(R.id.details_item_image);
        final ImageView background = (ImageView) findViewById(R.id.details_item_bg);
        final Button readNow = (Button) findViewById(R.id.details_readnow);
        final TextView itemName = (TextView) findViewById(R.id.details_item_name);
        final TextView itemType = (TextView) findViewById(R.id.details_item_type);
        final LinearLayout itemMaker = (LinearLayout) findViewById(R.id.details_item_maker);
        final CheckBox itemHate = (CheckBox) findViewById(R.id.item_hate);
        final RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        final ImageView deleteRating = (ImageView) findViewById(R.id.delete_rating);
        final CheckBox recommend = (CheckBox) findViewById(R.id.social_rec);
        final CheckBox wish = (CheckBox) findViewById(R.id.wish);

        // 대외적 리뷰 데이터 가져오는부분
        final ExternalReviewListResponse externalReviewListResponse = new ExternalReviewListResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_related_feed, itemId)
                + getString(R.string.garrator_api_limit, 2));
        // Loads at most two related external reviews; the URL joins the base address, the feed
        // path formatted with itemId and a limit of 2.
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(externalReviewListResponse);
        // On success the review list is put into the shared bundle under "externalReviews" without
        // refreshing the visible tab.
        externalReviewListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ExternalReviewListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, ExternalReviewListJson response) {
                bundle.putSerializable("externalReviews", response);
            }

            @Override
            public void onError(NetworkResponse request, int errorCode) {
                if (Utility.isNormal(DetailsActivity.this)) {
                }
            }
        });

        final CharacterListResponse characterListResponse = new CharacterListResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_character, itemId)
                + getString(R.string.garrator_api_limit, 2));
        // Same pattern for at most two characters, stored in the shared bundle under "characters".
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(characterListResponse);
        characterListResponse.setOnResultListener(new NetworkResponse.OnResultListener<CharacterListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, CharacterListJson response) {
                bundle.putSerializable("characters", response);
            }

            @Override
            public void onError(NetworkResponse request, int errorCode) {
                if (Utility.isNormal(DetailsActivity.this)) {
                }
            }
        });

        // 애니메이션,웹툰,만화,라이트 노벨 상세정보 가져오는 부분
        final ItemDetailResponse itemDetailResponse = new ItemDetailResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_detail, itemId));
        // Main detail load: its success callback fills the whole header and shows the content, and
        // its failure callback hides the spinner and shows a toast.
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(itemDetailResponse);
        itemDetailResponse.setOnResultListener(new NetworkResponse.OnResultListener<DetailItemJson>() {
            @Override
            public void onSuccess(NetworkResponse request, final DetailItemJson response) {
                // Kept in the field because the back, delete, wish, rating and hate handlers all
                // read item after this callback.
                item = response;
                bundle.putSerializable("item", item);
                // Installs the info tab with the bundle that now holds "item", replacing whatever
                // fragment the container showed before.
                DetailsInfoFragment detailsInfoFragment = new DetailsInfoFragment();
                detailsInfoFragment.setArguments(bundle);
                if (!isFinishing())
                    getSupportFragmentManager().beginTransaction().replace(R.id.details_tabcontainer, detailsInfoFragment).commitAllowingStateLoss();
                // Guarantees a rating object so that later handlers can write is_socialrec,
                // is_wish and value directly; response is the same object as item, so the check
                // below also sees the new object.
                if (item.i_rating == null) {
                    item.i_rating = new MyRatingJson();
                }
                // 작가 부분 버튼 처리하는 부분
                Utility.setClickableMaker(DetailsActivity.this, itemMaker, response.getMakers(),
                        getResources().getDimension(R.dimen.text_default), item.type, itemMaker.getMeasuredWidth());
                // Restores the saved recommend, wish and hate boxes and the stars. Recommend is
                // enabled only for a rating of 4 or more, so a saved 3.5 leaves it disabled while
                // 4.0 enables it.
                if (response.i_rating != null) {
                    recommend.setChecked(response.i_rating.is_socialrec);
                    wish.setChecked(response.i_rating.is_wish);
                    itemHate.setChecked(response.i_rating.is_hate);
                    ratingBar.setRating((float) response.i_rating.value);
                    if (response.i_rating.value >= 4) {
                        recommend.setEnabled(true);
                    } else recommend.setEnabled(false);
                } else {
                    recommend.setEnabled(false);
                }
                // 상세정보 액티비티 큰이미지 처리 부분
                try {
                    // Downloads the cover again as raw bytes for the blurred header. decodeStream
                    // returns null for undecodable data, and that case is turned into an
                    // IOException so the catch below handles it together with network errors,
                    // leaving the background unset.
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(response.img).openStream());
                    if (bitmap == null)
                        throw new IOException("the image can't be decoded");
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (width > 0 && height > 0) {
                        // Crops a band starting one third in from the left and top: for a 900x600
                        // image x=300, y=200, width 900-300=600 and height 200, which stays inside
                        // the bitmap because 300+600=900 and 200+200 is under 600.
                        Bitmap cutBitmap = Bitmap.createBitmap(bitmap, width / 3, height / 3, bitmap.getWidth() - width / 3, bitmap.getHeight() / 3);
                        int screenWidthDp = configuration.screenWidthDp;
                        // The crop is stretched to screenWidthDp pixels wide by 240 pixels high,
                        // for example 360x240 on a 360dp-wide screen, and then blurred with the
                        // radius argument 20.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(cutBitmap, screenWidthDp, 240, false);
                        Bitmap blurImage = new BlurEffact().blur(getApplicationContext(), scaledBitmap, 20);
                        background.setImageBitmap(blurImage);
                        // The intermediate bitmaps are recycled only after the blurred result has
                        // been set on the view, and the decoded source is recycled after them.
                        scaledBitmap.recycle();
                        cutBitmap.recycle();
                    }
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                itemName.setText(response.name);
                // 소셜 추천 버튼누르면 호출되는 부분
                recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs after the checkbox has already toggled, so isChecked is the new
                        // state the user wants, and it is sent as the recommendation flag for
                        // itemId.
                        RecommendPutRequest recommendPutRequest = new RecommendPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_soc_rec, itemId), recommend.isChecked());
                        NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(recommendPutRequest);
                        recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkPutRequest request, String result) {
                                // A newly set recommendation logs an event, opens the comment
                                // dialog and adds one to the first element of recommend_cnt; a
                                // cleared one subtracts one. Both update is_socialrec so the back
                                // handlers return it.
                                if (recommend.isChecked()) {
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(getString(R.string.ga_category_community_masterpiece))
                                            .setAction(getString(R.string.ga_action_masterpiece_rec_detail))
                                            .setLabel(item.type + "_" + item.name)
                                            .build());
                                    FragmentManager fm = getSupportFragmentManager();
                                    // The comment dialog receives the item id plus an analytics
                                    // action and label through its arguments and is tagged with
                                    // the item name.
                                    SocialCommentFragment dialogFragment = new SocialCommentFragment();
                                    Bundle argument = new Bundle();
                                    argument.putInt("itemId", itemId);
                                    argument.putString("gaAction", getString(R.string.ga_action_masterpiece_rec_cmt_detail));
                                    argument.putString("gaLabel", item.type + "_" + item.name);
                                    dialogFragment.setArguments(argument);
                                    dialogFragment.show(fm, response.name);
                                    item.i_rating.is_socialrec = true;
                                    UserInfoConstants.recommend_cnt.set(0, UserInfoConstants.recommend_cnt.get(0) + 1);
                                    Toast.makeText(DetailsActivity.this, getString(R.string.recommend), Toast.LENGTH_SHORT).show();
                                } else {
                                    item.i_rating.is_socialrec = false;
                                    UserInfoConstants.recommend_cnt.set(0, UserInfoConstants.recommend_cnt.get(0) - 1);
                                    Toast.makeText(DetailsActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(NetworkPutRequest request, int errorCode) {
                                // Undoes the toggle the click already made, so the box shows the
                                // state it had before the failed request.
                                recommend.setChecked(!recommend.isChecked());
                                Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                // Type line: comics and lightnovel show only their label, webtoon appends the
                // original publisher and animation appends the medium; any other type leaves the
                // text as it was.
                if (response.type.equals("comics")) {
                    itemType.setText(getString(R.string.comics));
                } else if (response.type.equals("webtoon")) {
                    itemType.setText(getString(R.string.webtoon) + " " + response.getOriginalPublisher());
                } else if (response.type.equals("animation")) {
                    itemType.setText(getString(R.string.animation) + " " + response.animation_info.medium);
                } else if (response.type.equals("lightnovel")) {
                    itemType.setText(getString(R.string.lightnovel));
                }
                //상세화면으로 넘어왔을 때 큰이미지 뿌려주는 부분
                if (response.img != null && response.img.length() > 0){
                    // The visible cover is loaded separately through the image loader with the
                    // detail options, and only when img is non-empty.
                    ImageLoader.getInstance().displayImage(response.img, itemImage, ImageLoaderSettings.optionsDetailMain, new SimpleImageLoadingListener());
                }
                // The read button appears only when an episode link exists. Animation shows the
                // free-view label; the other types show a label formatted with episode_num.
                if (response.episode_link != null && response.episode_link.length() > 0) {
                    readNow.setVisibility(View.VISIBLE);
                    if (response.type.equals("animation")) {
                        readNow.setText(getString(R.string.readnow_free));
                    } else {
                        readNow.setText(getString(R.string.readnow, response.episode_num));
                    }
                    readNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs a view event and a screen view, then hands episode_link to
                            // whichever app handles ACTION_VIEW for it, with a slide-in
                            // transition.
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_contents_view))
                                    .setAction(getString(R.string.ga_action_view_contents))
                                    .setLabel(response.type + "_" + response.name)
                                    .build());
                            mTracker.setScreenName("콘텐츠 화면");
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.episode_link));
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                }
                // The content is shown only after a successful detail load; until then only the
                // spinner is visible.
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
                // The tutorial overlay appears on every successful load until the user taps it
                // once; the tap hides it and stores "done" under the key, written in the
                // background by apply.
                final SharedPreferences prefs = getSharedPreferences(DetailsActivity.class.getSimpleName(), Context.MODE_PRIVATE);
                String tutorial = prefs.getString(TUTORIAL, "");
                if (tutorial==null || tutorial.length() == 0) {
                    //튜토리얼 처리
                    FrameLayout tutorialLayout = (FrameLayout) findViewById(R.id.tutorial);
                    tutorialLayout.setVisibility(View.VISIBLE);
                    tutorialLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(TUTORIAL, "done");
                            editor.apply();
                        }
                    });
                }
            }

            @Override
            public void onError(NetworkResponse request, int errorCode) {
                // On failure the spinner is hidden and a toast shown only when Utility.isNormal
                // accepts this activity; the main content stays hidden either way.
                if (Utility.isNormal(DetailsActivity.this)) {
                    loading.setVisibility(View.GONE);
                    Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 뒤로가기 버튼 눌렀을때 처리 부분
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the possibly changed rating back to the caller under "rating" with
                // RESULT_CANCELED. When no item has loaded, no result is set and the activity just
                // finishes.
                if (item != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("rating", item.i_rating);
                    intent.putExtras(bundle);
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });
        // 별점 삭제버튼 눌렀을때 처리부분
        deleteRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recommended, deletion needs confirmation and withdraws the recommendation
                // first; the rating is cleared only from that request's success callback.
                if (recommend.isChecked()) {
                    final RemoveRatingDialog removeRatingDialog = new RemoveRatingDialog();
                    removeRatingDialog.show(getSupportFragmentManager(), null);
                    removeRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (removeRatingDialog.confirm) {
                                // Chain of two PUTs: recommendation off, then a null rating. Each
                                // success lowers its own counter by one, and the second one zeroes
                                // the value and the bar.
                                final RecommendPutRequest recommendPutRequest = new RecommendPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_soc_rec,
                                        item.id), false);
                                NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(recommendPutRequest);
                                recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                    @Override
                                    public void onSuccess(NetworkPutRequest request, String response) {
                                        recommend.setChecked(false);
                                        recommend.setEnabled(false);
                                        item.i_rating.is_socialrec = false;
                                        UserInfoConstants.recommend_cnt.set(0, UserInfoConstants.recommend_cnt.get(0) - 1);
                                        final RatingPutRequest ratingPutRequest = new RatingPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_rate, item.id), null);
                                        NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(ratingPutRequest);
                                        ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                            @Override
                                            public void onSuccess(NetworkPutRequest request, String response) {
                                                item.i_rating.value = 0;
                                                ratingBar.setRating((float) 0);
                                                UserInfoConstants.rate_cnt.set(0, UserInfoConstants.rate_cnt.get(0) - 1);
                                                Toast.makeText(DetailsActivity.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onError(NetworkPutRequest request, int errorCode) {
                                                Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(NetworkPutRequest request, int errorCode) {
                                        Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            // Runs on every dismissal, right after any request has been sent, so
                            // the bar shows the value still stored in item.i_rating; the callbacks
                            // zero it only later, on success.
                            ratingBar.setRating((float) item.i_rating.value);
                        }
                    });
                } else {
                    // Not recommended: a null rating is sent at once. On success recommend is
                    // disabled, and the value, bar and rate_cnt change only if a rating existed,
                    // so deleting on an unrated item leaves the count unchanged.
                    final RatingPutRequest ratingPutRequest = new RatingPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_rate, item.id), null);
                    NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(ratingPutRequest);
                    ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPutRequest request, String response) {
                            recommend.setEnabled(false);
                            if (item.i_rating.value != 0) {
                                item.i_rating.value = 0;
                                ratingBar.setRating((float) 0);
                                UserInfoConstants.rate_cnt.set(0, UserInfoConstants.rate_cnt.get(0) - 1);
                                Toast.makeText(DetailsActivity.this, getString(R.string.delete), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(NetworkPutRequest request, int errorCode) {
                            Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // 앞으로 볼만화 버튼 눌렀을때 처리하는 부분
        wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled state is sent as the wish flag. Success sets is_wish and adds or
                // subtracts one in the first element of wish_cnt; failure flips the box back to
                // its earlier state.
                WishPutRequest wishPutRequest = new WishPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_wish, itemId), wish.isChecked());
                NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(wishPutRequest);
                wishPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                    @Override
                    public void onSuccess(NetworkPutRequest request, String response) {
                        if (wish.isChecked()) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_manage_info_wish))
                                    .setAction(getString(R.string.ga_action_wish_detail))
                                    .setLabel(item.type + "_" + item.name)
                                    .build());
                            item.i_rating.is_wish = true;
                            UserInfoConstants.wish_cnt.set(0, UserInfoConstants.wish_cnt.get(0) + 1);
                            Toast.makeText(DetailsActivity.this, getString(R.string.keep), Toast.LENGTH_SHORT).show();
                        } else {
                            item.i_rating.is_wish = false;
                            UserInfoConstants.wish_cnt.set(0, UserInfoConstants.wish_cnt.get(0) - 1);
                            Toast.makeText(DetailsActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(NetworkPutRequest request, int errorCode) {
                        wish.setChecked(!wish.isChecked());
                        Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        // 별점부분 누를때 처리하는 부분
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                // Programmatic setRating calls also reach this listener with fromUser false, so
                // the resets made in the callbacks below do not send further requests.
                if (fromUser) {
                    // Captured before any change so that the failure paths can put back both
                    // item.i_rating.value and the bar.
                    final float originValue = (float) item.i_rating.value;
                    // Dropping below 4 while recommended needs confirmation, because recommend is
                    // only allowed from 4 up: for example 5 to 3 asks first, while 5 to 4.5 is
                    // saved directly.
                    if (recommend.isChecked() && rating < 4) {
                        final RemoveRatingDialog removeRatingDialog = new RemoveRatingDialog();
                        removeRatingDialog.show(getSupportFragmentManager(), null);
                        removeRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Declining resets the bar to the stored value; confirming
                                // withdraws the recommendation and only then saves the new rating.
                                if (removeRatingDialog.confirm) {
                                    final RecommendPutRequest recommendPutRequest = new RecommendPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_soc_rec,
                                            item.id), false);
                                    NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(recommendPutRequest);
                                    recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                        @Override
                                        public void onSuccess(NetworkPutRequest request, String response) {
                                            // A zero from the bar is stored and sent as 0.5, so a
                                            // saved rating is never 0, the value that means
                                            // unrated elsewhere in this class.
                                            if (rating == 0) {
                                                item.i_rating.value = 0.5f;
                                            } else item.i_rating.value = rating;
                                            recommend.setChecked(false);
                                            recommend.setEnabled(false);
                                            item.i_rating.is_socialrec = false;
                                            UserInfoConstants.recommend_cnt.set(0, UserInfoConstants.recommend_cnt.get(0) - 1);
                                            // Sends the new value only after the recommendation is
                                            // off; if this request fails, the value and bar go
                                            // back to originValue.
                                            final RatingPutRequest ratingPutRequest = new RatingPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_rate, item.id), item.i_rating.value);
                                            NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(ratingPutRequest);
                                            ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                                @Override
                                                public void onSuccess(NetworkPutRequest request, String response) {
                                                    Toast.makeText(DetailsActivity.this, getString(R.string.save), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onError(NetworkPutRequest request, int errorCode) {
                                                    item.i_rating.value = originValue;
                                                    ratingBar.setRating((float) item.i_rating.value);
                                                    Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(NetworkPutRequest request, int errorCode) {
                                            ratingBar.setRating((float) item.i_rating.value);
                                            Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else ratingBar.setRating((float) item.i_rating.value);
                            }
                        });
                    } else {
                        // Set locally before the request so that the PUT carries it; for example
                        // dragging to 0 sends 0.5.
                        if (rating == 0) {
                            item.i_rating.value = 0.5f;
                        } else item.i_rating.value = rating;
                        final RatingPutRequest ratingPutRequest = new RatingPutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_rate, item.id), item.i_rating.value);
                        NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(ratingPutRequest);
                        ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkPutRequest request, String response) {
                                // originValue 0 means the work had no rating yet, so rate_cnt
                                // grows by one and an evaluation event is logged; changing an
                                // existing rating leaves the count as it is.
                                if (originValue == 0) {
                                    UserInfoConstants.rate_cnt.set(0, UserInfoConstants.rate_cnt.get(0) + 1);
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(getString(R.string.ga_category_manage_info_eval))
                                            .setAction(getString(R.string.ga_action_rating_detail))
                                            .setLabel(item.type + "_" + item.name)
                                            .build());
                                }
                                // Syncs the bar with the stored value, so a 0 on the bar shows as
                                // 0.5, and enables recommend only for a rating of 4 or more.
                                ratingBar.setRating((float) item.i_rating.value);
                                if (rating >= 4) {
                                    recommend.setEnabled(true);
                                } else recommend.setEnabled(false);
                                Toast.makeText(DetailsActivity.this, getString(R.string.save), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(NetworkPutRequest request, int errorCode) {
                                // Failure restores the value captured before the change and moves
                                // the bar back to it.
                                item.i_rating.value = originValue;
                                ratingBar.setRating((float) item.i_rating.value);
                                Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        // 별로에요 버튼누를 때 처리하는 부분
        itemHate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking as disliked needs confirmation, and declining unchecks the box without a
                // request. Unchecking sends false at once. In both request paths a failure only
                // shows a toast.
                if (itemHate.isChecked()) {
                    final HateDialog hateDialog = new HateDialog();
                    hateDialog.show(getSupportFragmentManager(), null);
                    hateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (hateDialog.confirm) {
                                // Sends the dislike flag as true for item.id; local item state is
                                // not changed on success, only a toast is shown.
                                HatePutRequest hatePutRequest = new HatePutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_hate, item.id), true);
                                NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(hatePutRequest);
                                hatePutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                    @Override
                                    public void onSuccess(NetworkPutRequest request, String response) {
                                        Toast.makeText(DetailsActivity.this, getString(R.string.hate), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(NetworkPutRequest request, int errorCode) {
                                        Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                itemHate.setChecked(false);
                            }
                        }
                    });
                } else {
                    HatePutRequest hatePutRequest = new HatePutRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_hate, item.id), false);
                    NetworkPutModel.getInstance(getApplicationContext()).getNetworkData(hatePutRequest);
                    hatePutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPutRequest request, String response) {
                            Toast.makeText(DetailsActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(NetworkPutRequest request, int errorCode) {
                            Toast.makeText(DetailsActivity.this, "실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same as the back arrow: returns item.i_rating under "rating" with RESULT_CANCELED when
        // the item has loaded, and both branches finish with the same exit animation.
        if (item != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("rating", item.i_rating);
            intent.putExtras(bundle);
            setResult(RESULT_CANCELED, intent);
            finish();
            overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
        } else {
            finish();
            overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
        }
    }
}
