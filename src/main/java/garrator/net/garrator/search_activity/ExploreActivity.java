/*
 * Builds the explore screen. The user picks a media type, filters for that type and at most one
 * genre, and the choices become a search URL plus a title of quoted labels for
 * SearchResultActivity. onCreate records the tutorial flag, requests the genre list and builds
 * genre boxes when it arrives, and shows the filter panels that match the chosen media type. It
 * also attaches listeners that keep each "all" box in step with its specific options. The boxes
 * live in list fields that the listeners, the reset helpers and submit all read. submit follows
 * the branch for the checked media type, adds the shared rate and genre parameters, logs an
 * analytics event and starts the result screen.
 */
package garrator.net.garrator.search_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.GenreResponse;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.tag_json.GenreJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;

/**
 * 둘러보기 - 조건 선택 페이지
 * 장르, 작품종류 및 상세 장르 선택하도록 함.
 */
public class ExploreActivity extends AppCompatActivity{
    /**
     * Set in initActionBar and used again by the genre callback to inflate the main-genre boxes,
     * so initActionBar has to run before that callback fires.
     */
    LayoutInflater mInflater;
    ActionBar mActionBar;
    View mCustomView;
    ImageView mImageView;
    /**
     * Analytics tracker taken from the application; submit sends one explore event through it for
     * each search.
     */
    Tracker mTracker;
    /**
     * Key under which onCreate stores "done" in the preferences file named after this class.
     */
    public static final String TUTORIAL = "tutorial";

    /**
     * Holds every comics period box, the "all" box included, so the single-choice listener and
     * initComics treat "all" like any other period.
     */
    ArrayList<CheckBox> comicsYears = new ArrayList<>();
    /**
     * The same view as the first entry of comicsYears, kept in its own field so it can be checked
     * again directly.
     */
    CheckBox comicsYearAll;
    /**
     * Animation period boxes, again with the "all" box first; the four boxes at the end get the
     * last four quarters as labels at the end of onCreate.
     */
    ArrayList<CheckBox> animationYears = new ArrayList<>();
    CheckBox animationYearAll;

    /**
     * Specific platform boxes only. webtoonAll is not in this list, and the listeners keep the two
     * in step so that webtoonAll is checked exactly when no platform is.
     */
    ArrayList<CheckBox> webtoonPublishers = new ArrayList<>();
    CheckBox webtoonAll;
    /**
     * Medium boxes for animation, paired with animationAll the same way as the webtoon platforms.
     */
    ArrayList<CheckBox> animationMediums = new ArrayList<>();
    CheckBox animationAll;
    /**
     * Label boxes for light novels, paired with lightnovelAll the same way.
     */
    ArrayList<CheckBox> lightnovelLabels = new ArrayList<>();
    CheckBox lightnovelAll;

    /**
     * Main and detailed genre boxes, filled only when the genre request succeeds. Until then the
     * list is empty, so reset and submit simply skip genres.
     */
    ArrayList<CheckBox> genres = new ArrayList<>();

    /**
     * Media type choice; its checked id decides both which filter panels show and which branch
     * submit takes.
     */
    RadioGroup itemType;
    /**
     * Charge choice, read only by the webtoon branch of submit.
     */
    RadioGroup isCharge;
    /**
     * Free-animation choice; submit reads only its "on" button, by id.
     */
    RadioGroup isFreeAnimation;
    /**
     * Completion choice, read by the comics, webtoon and light novel branches of submit.
     */
    RadioGroup isCompletion;
    //둘러보기 선택조건
    CheckBox isUnrated;


    /**
     * Order matters here. initActionBar sets mInflater before the genre request goes out, and
     * every box list is filled before the listeners that loop over those lists are attached.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //GA 설정부분
        GarratorApplication application = (GarratorApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_explore);

        //액션바 세팅
        initActionBar();

        //메인 장르 컨테이너
        final LinearLayout genreContainer = (LinearLayout)findViewById(R.id.ganre_container);
        //margin dp를 픽셀(px)로 반환
        final int dp10 = (int) getResources().getDimension(R.dimen.dp_10);

        //PreferenceData 설정부분
        SharedPreferences pref_data = getSharedPreferences(ExploreActivity.class.getSimpleName(), 0);
        SharedPreferences.Editor editor = pref_data.edit();

        //튜토리얼 표시 완료 기록
        editor.putString(TUTORIAL, "done");
        // Written each time this screen opens; apply saves in the background without blocking
        // onCreate.
        editor.apply();

        //상세 장르 Fetch 부분
        GenreResponse genreResponse = new GenreResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_explore_genre));
        // Hands the genre request to the shared network model; the result is delivered to the
        // listener set on the next call.
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(genreResponse);
        // On success the map is read by integer key, and each entry gives one main label (main)
        // and a list of detailed labels (alt).
        genreResponse.setOnResultListener(new NetworkResponse.OnResultListener<HashMap<Integer, GenreJson>>() {
            @Override
            public void onSuccess(NetworkResponse request, HashMap<Integer, GenreJson> result) {

                // One params variable is reused, but a fresh LayoutParams object is made for each
                // view, because a view keeps the instance it is given.
                LinearLayout.LayoutParams param;
                //메인 장르 세팅 부분
                for(int i = 1; i <= result.size(); ++ i) {
                    param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.gravity = Gravity.CENTER;
                    FrameLayout frameLayout = new FrameLayout(ExploreActivity.this.getApplicationContext());
                    frameLayout.setLayoutParams(param);
                    // A bottom padding of dp10 separates each main genre from its row of detailed
                    // genres.
                    frameLayout.setPadding(0,0,0,dp10);
                    // Inflated against genreContainer with attachToRoot false, so the layout's
                    // params resolve without adding the box there; it is added to the frame
                    // instead.
                    CheckBox main = (CheckBox) mInflater.inflate(R.layout.layout_main_genre, genreContainer, false);
                    main.setText(result.get(i).main);
                    frameLayout.addView(main);
                    genres.add(main);
                    genreContainer.addView(frameLayout);

                    param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A bottom margin of three times dp10 separates one genre group from the next.
                    param.setMargins(0,0,0,dp10*3);
                    LinearLayout linearLayout = new LinearLayout(ExploreActivity.this.getApplicationContext());
                    linearLayout.setLayoutParams(param);
                    linearLayout.setGravity(Gravity.CENTER);
                    // One slot per detailed label, so Utility.addTagViews receives the whole row
                    // at once.
                    View[] tagViews  = new View[result.get(i).alt.size()];
                    //상세장르 세팅 부분
                    for(int j = 0; j< result.get(i).alt.size(); j++) {
                        CheckBox checkBox = (CheckBox)ExploreActivity.this.getLayoutInflater().inflate(R.layout.layout_alt_genre, genreContainer, false);
                        checkBox.setText(result.get(i).alt.get(j));
                        tagViews[j] = (View) checkBox;
                        // Detailed boxes join the same genres list as the main boxes, so the
                        // single-choice rule below covers both kinds.
                        genres.add(checkBox);
                    }

                    //상세 장르 View 배치
                    Utility.addTagViews(linearLayout, tagViews, ExploreActivity.this.getApplicationContext(),
                            (int) ((ExploreActivity.this.getResources().getConfiguration().screenWidthDp - 70) * ExploreActivity.this.getResources().getDisplayMetrics().density)
                            ,Gravity.CENTER);
                    // Each main frame is followed at once by its detailed row, so the container
                    // alternates main genre and detailed row.
                    genreContainer.addView(linearLayout);
                }

                //장르 리스너 부분
                for(final CheckBox tag : genres) {
                    tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for(CheckBox othertag : genres) {
                                // equals on these views compares identity, so only the clicked box
                                // itself is skipped.
                                if(!tag.equals(othertag))
                                    othertag.setChecked(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(NetworkResponse request, int code) {
                if(Utility.isNormal(ExploreActivity.this)) {
                }
            }
        });

        //둘러보기 조건 UI 등록부분
        itemType = (RadioGroup)findViewById(R.id.item_type);
        //대분류
        final RadioButton comicsButton = (RadioButton)findViewById(R.id.radio_type_comics);
        final RadioButton webtoonButton = (RadioButton)findViewById(R.id.radio_type_webtoon);
        final RadioButton animationButton = (RadioButton)findViewById(R.id.radio_type_animation);
        final RadioButton lighgtnovelButton = (RadioButton)findViewById(R.id.radio_type_lightnovel);
        //작품 출간 연도(만화)
        final LinearLayout comicsYearFilter = (LinearLayout)findViewById(R.id.comics_year);
        //방영 기간(애니)
        final LinearLayout animationYearFilter = (LinearLayout)findViewById(R.id.animation_year);
        //제공 플랫폼별(웹툰)
        final LinearLayout webtoonFilter = (LinearLayout)findViewById(R.id.webtoon_filter);
        //작품 종류(애니)
        final LinearLayout animationFilter = (LinearLayout)findViewById(R.id.animation_filter);
        //작품 종류(라노)
        final LinearLayout lightnovelFilter = (LinearLayout)findViewById(R.id.lightnovel_filter);
        //완결 여부
        final LinearLayout selectCompletion = (LinearLayout)findViewById(R.id.select_completion);
        //유료 여부(웹툰)
        final LinearLayout selectFree = (LinearLayout)findViewById(R.id.select_free);
        //무료 여부(애니)
        final LinearLayout selectFreeAnimation = (LinearLayout)findViewById(R.id.select_free_animation);
        //유무료 여부
        this.isCharge = (RadioGroup)findViewById(R.id.is_charge);
        this.isFreeAnimation = (RadioGroup)findViewById(R.id.is_free_animation);
        this.isCompletion = (RadioGroup)findViewById(R.id.is_completion);
        //미등급 작품제외
        this.isUnrated = (CheckBox)findViewById(R.id.is_unrated);

        //조건 기능 리스너 부분
        itemType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup calls this only when the checked id changes, so until the first
                // change the panels shown come from the layout itself.
                if (checkedId == R.id.radio_type_comics) {
                    comicsYearFilter.setVisibility(View.VISIBLE);
                    animationYearFilter.setVisibility(View.GONE);
                    webtoonFilter.setVisibility(View.GONE);
                    animationFilter.setVisibility(View.GONE);
                    lightnovelFilter.setVisibility(View.GONE);
                    selectCompletion.setVisibility(View.VISIBLE);
                    selectFree.setVisibility(View.GONE);
                    selectFreeAnimation.setVisibility(View.GONE);
                    comicsButton.setTextColor(Color.WHITE);
                    webtoonButton.setTextColor(getResources().getColor(R.color.gray_light1));
                    animationButton.setTextColor(getResources().getColor(R.color.gray_light1));
                    lighgtnovelButton.setTextColor(getResources().getColor(R.color.gray_light1));
                } else if (checkedId == R.id.radio_type_webtoon) {
                    comicsYearFilter.setVisibility(View.GONE);
                    animationYearFilter.setVisibility(View.GONE);
                    webtoonFilter.setVisibility(View.VISIBLE);
                    animationFilter.setVisibility(View.GONE);
                    lightnovelFilter.setVisibility(View.GONE);
                    selectCompletion.setVisibility(View.VISIBLE);
                    selectFree.setVisibility(View.VISIBLE);
                    selectFreeAnimation.setVisibility(View.GONE);
                    webtoonButton.setTextColor(Color.WHITE);
                    comicsButton.setTextColor(getResources().getColor(R.color.gray_light1));
                    animationButton.setTextColor(getResources().getColor(R.color.gray_light1));
                    lighgtnovelButton.setTextColor(getResources().getColor(R.color.gray_light1));
                } else if (checkedId == R.id.radio_type_animation) {
                    comicsYearFilter.setVisibility(View.GONE);
                    animationYearFilter.setVisibility(View.VISIBLE);
                    webtoonFilter.setVisibility(View.GONE);
                    animationFilter.setVisibility(View.VISIBLE);
                    lightnovelFilter.setVisibility(View.GONE);
                    selectCompletion.setVisibility(View.GONE);
                    selectFree.setVisibility(View.GONE);
                    selectFreeAnimation.setVisibility(View.VISIBLE);
                    animationButton.setTextColor(Color.WHITE);
                    webtoonButton.setTextColor(getResources().getColor(R.color.gray_light1));
                    comicsButton.setTextColor(getResources().getColor(R.color.gray_light1));
                    lighgtnovelButton.setTextColor(getResources().getColor(R.color.gray_light1));
                } else if (checkedId == R.id.radio_type_lightnovel) {
                    comicsYearFilter.setVisibility(View.GONE);
                    animationYearFilter.setVisibility(View.GONE);
                    webtoonFilter.setVisibility(View.GONE);
                    animationFilter.setVisibility(View.GONE);
                    lightnovelFilter.setVisibility(View.VISIBLE);
                    selectCompletion.setVisibility(View.VISIBLE);
                    selectFree.setVisibility(View.GONE);
                    selectFreeAnimation.setVisibility(View.GONE);
                    lighgtnovelButton.setTextColor(Color.WHITE);
                    webtoonButton.setTextColor(getResources().getColor(R.color.gray_light1));
                    animationButton.setTextColor(getResources().getColor(R.color.gray_light1));
                    comicsButton.setTextColor(getResources().getColor(R.color.gray_light1));
                }
            }
        });

        //만화일 경우
        this.comicsYears.add((CheckBox)findViewById(R.id.comics_year_all));
        this.comicsYears.add((CheckBox)findViewById(R.id.comics_year_pre_1990));
        this.comicsYears.add((CheckBox)findViewById(R.id.comics_year_1990));
        this.comicsYears.add((CheckBox)findViewById(R.id.comics_year_2000));
        this.comicsYears.add((CheckBox)findViewById(R.id.comics_year_2010));
        //애니메이션일 경우
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_all));
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_pre_1990));
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_1990));
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_2000));
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_2010));
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_last1));
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_last2));
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_last3));
        this.animationYears.add((CheckBox)findViewById(R.id.animation_year_last4));
        //웹툰일 경우
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_comicgt));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_daum));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_etc));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_gomtoon));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_kakao));
        this.webtoonPublishers.add((CheckBox) findViewById(R.id.webtoon_lezhin));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_mrblue));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_nate));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_naver));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_olleh));
        this.webtoonPublishers.add((CheckBox)findViewById(R.id.webtoon_toptoon));
        animationMediums.add((CheckBox) findViewById(R.id.animation_ova));
        animationMediums.add((CheckBox) findViewById(R.id.animation_theater));
        animationMediums.add((CheckBox) findViewById(R.id.animation_tva));
        //라노일 경우
        this.lightnovelLabels.add((CheckBox)findViewById(R.id.lightnovel_engin));
        this.lightnovelLabels.add((CheckBox)findViewById(R.id.lightnovel_ex));
        this.lightnovelLabels.add((CheckBox) findViewById(R.id.lightnovel_j));
        this.lightnovelLabels.add((CheckBox) findViewById(R.id.lightnovel_l));
        this.lightnovelLabels.add((CheckBox) findViewById(R.id.lightnovel_nt));
        this.lightnovelLabels.add((CheckBox) findViewById(R.id.lightnovel_s));
        this.lightnovelLabels.add((CheckBox) findViewById(R.id.lightnovel_seed));

        //년대별 선택상자 체크부분
        this.comicsYearAll = ((CheckBox)findViewById(R.id.comics_year_all));
        this.animationYearAll = ((CheckBox)findViewById(R.id.animation_year_all));
        //매체별 전체 선택상자 부분
        this.webtoonAll = ((CheckBox)findViewById(R.id.webtoon_all));
        this.animationAll = ((CheckBox)findViewById(R.id.animation_all));
        this.lightnovelAll = ((CheckBox)findViewById(R.id.lightnovel_all));

        // Clicking the all box when it becomes checked clears every platform. Clicking it when it
        // becomes unchecked checks it again at once, so the user cannot turn it off directly.
        this.webtoonAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ExploreActivity.this.webtoonAll.isChecked()) {
                    for(CheckBox box : ExploreActivity.this.webtoonPublishers) {
                        // Each setChecked(false) here also fires that platform's change listener,
                        // which finds none checked and sets webtoonAll, already checked, again.
                        box.setChecked(false);
                    }
                }
                else {
                    ExploreActivity.this.webtoonAll.setChecked(true);
                }
            }
        });
        for(CheckBox webtoonPublisher : this.webtoonPublishers) {
            // A change listener rather than a click listener, so it also runs for changes made in
            // code by the all box and by initWebtoon.
            webtoonPublisher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // Checking any platform turns the all box off.
                        ExploreActivity.this.webtoonAll.setChecked(false);
                    }
                    else {
                        // Unchecking scans every platform, and the all box comes back on only when
                        // none is left. With two platforms checked, unchecking the first keeps all
                        // off; unchecking the second turns it on.
                        boolean allUnChecked = true;
                        for(CheckBox webtoonPublisher : ExploreActivity.this.webtoonPublishers) {
                            if(webtoonPublisher.isChecked())
                                allUnChecked = false;
                        }
                        if(allUnChecked)
                            ExploreActivity.this.webtoonAll.setChecked(true);
                    }
                }
            });
        }

        // Same rules as the webtoon all box, applied to animationAll and animationMediums.
        this.animationAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ExploreActivity.this.animationAll.isChecked()) {
                    for(CheckBox box : ExploreActivity.this.animationMediums) {
                        box.setChecked(false);
                    }
                }
                else {
                    ExploreActivity.this.animationAll.setChecked(true);
                }
            }
        });
        // Keeps animationAll checked exactly when no medium is, as with the webtoon platforms.
        for(CheckBox animationMedium : this.animationMediums) {
            animationMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        ExploreActivity.this.animationAll.setChecked(false);
                    }
                    else {
                        boolean allUnChecked = true;
                        for(CheckBox animationMedium : ExploreActivity.this.animationMediums) {
                            if(animationMedium.isChecked())
                                allUnChecked = false;
                        }
                        if(allUnChecked)
                            ExploreActivity.this.animationAll.setChecked(true);
                    }
                }
            });
        }

        // Same rules as the webtoon all box, applied to lightnovelAll and lightnovelLabels.
        this.lightnovelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ExploreActivity.this.lightnovelAll.isChecked()) {
                    for(CheckBox box : ExploreActivity.this.lightnovelLabels) {
                        box.setChecked(false);
                    }
                }
                else {
                    ExploreActivity.this.lightnovelAll.setChecked(true);
                }
            }
        });
        // Keeps lightnovelAll checked exactly when no label is, as with the webtoon platforms.
        for(CheckBox lightnovelLabel : this.lightnovelLabels) {
            lightnovelLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        ExploreActivity.this.lightnovelAll.setChecked(false);
                    }
                    else {
                        boolean allUnChecked = true;
                        for(CheckBox lightnovelLabel : ExploreActivity.this.lightnovelLabels) {
                            if(lightnovelLabel.isChecked())
                                allUnChecked = false;
                        }
                        if(allUnChecked)
                            ExploreActivity.this.lightnovelAll.setChecked(true);
                    }
                }
            });
        }

        // Click listeners fire only for user taps, not for setChecked, so the clearing done inside
        // them does not cascade. Checking one period unchecks every other period, the all box
        // included, which makes the periods a single choice.
        for(final CheckBox comicsYear : this.comicsYears) {
            comicsYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(((CheckBox)v).isChecked()) {
                        for(CheckBox otherComicsYear : ExploreActivity.this.comicsYears) {
                            if(!comicsYear.equals(otherComicsYear)) {
                                otherComicsYear.setChecked(false);
                            }
                        }
                    }
                    else {
                        // Unchecking the only selected period falls back to the all box; if the
                        // tapped box was the all box itself, it is checked again at once.
                        ExploreActivity.this.comicsYearAll.setChecked(true);
                    }
                }
            });
        }

        // The same single-choice rule for animation periods, the four quarter boxes included.
        for(final CheckBox animationYear : this.animationYears) {
            animationYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(((CheckBox)v).isChecked()) {
                        for(CheckBox otherAnimationYear : ExploreActivity.this.animationYears) {
                            if(!animationYear.equals(otherAnimationYear)) {
                                otherAnimationYear.setChecked(false);
                            }
                        }
                    }
                    else {
                        ExploreActivity.this.animationYearAll.setChecked(true);
                    }
                }
            });
        }

        //reset 버튼 initialize 및 리스너 부분
        Button init = (Button)findViewById(R.id.init);
        // Restores the defaults: webtoon as media type, each "all" box on with its specific
        // options off, completion and charge at their "all" buttons, free animation off, unrated
        // exclusion off and no genre.
        init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check fires the item type listener only if the id changes; that listener then
                // shows the webtoon panels.
                ExploreActivity.this.itemType.check(R.id.radio_type_webtoon);
                ExploreActivity.this.initComics();
                ExploreActivity.this.initWebtoon();
                ExploreActivity.this.initAnimation();
                ExploreActivity.this.initLightnovel();
                ExploreActivity.this.isCompletion.check(R.id.completion_all);
                ExploreActivity.this.isCharge.check(R.id.charge_all);
                ExploreActivity.this.isFreeAnimation.check(R.id.free_animation_off);
                ExploreActivity.this.isUnrated.setChecked(false);
                for(CheckBox tag : genres) {
                    tag.setChecked(false);
                }
            }
        });

        //submit 버튼 initialize 및 리스너 부분
        Button submit = (Button)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit starts SearchResultActivity, and the transition override comes after it
                // so that it applies to that start.
                ExploreActivity.this.submit();
                overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        //최근 4개 분기 표시
        Calendar cal = Calendar.getInstance();
        Integer year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month/3+1 maps months 0–2 to 1, 3–5 to 2, 6–8 to 3 and
        // 9–11 to 4. The labels below name the last four quarters, oldest first, going back into
        // the previous year when the count would fall below 1. With quarter 2 in year Y, last1 is
        // Y-1 quarter 3, last2 is Y-1 quarter 4, last3 is Y quarter 1 and last4 is Y quarter 2.
        Integer quarter = cal.get(Calendar.MONTH) / 3 +1;
        ((CheckBox)findViewById(R.id.animation_year_last1)).setText(year-(quarter>3?0:1) + "년 " + (quarter>3?quarter-3:quarter+1) + "분기");
        ((CheckBox)findViewById(R.id.animation_year_last2)).setText(year-(quarter>2?0:1) + "년 " + (quarter>2?quarter-2:quarter+2) + "분기");
        ((CheckBox)findViewById(R.id.animation_year_last3)).setText(year-(quarter>1?0:1) + "년 " + (quarter>1?quarter-1:quarter+3) + "분기");
        ((CheckBox)findViewById(R.id.animation_year_last4)).setText(year + "년 " + quarter + "분기");


    }
    /**
     * Clears every period first and then checks the all box. comicsYearAll is inside comicsYears,
     * so doing these steps the other way round would leave it unchecked. setChecked does not fire
     * the click listeners, so nothing else changes.
     */
    private void initComics() {
        for(CheckBox box : this.comicsYears) {
            box.setChecked(false);
        }
        this.comicsYearAll.setChecked(true);
    }

    /**
     * Sets the all box, then clears the platforms; their change listeners find nothing checked and
     * set the all box again, so it ends checked either way.
     */
    private void initWebtoon() {
        this.webtoonAll.setChecked(true);
        for(CheckBox box : this.webtoonPublishers) {
            box.setChecked(false);
        }
    }

    /**
     * Periods are cleared before animationYearAll is set, for the same reason as in initComics;
     * the medium part follows the initWebtoon pattern.
     */
    private void initAnimation() {
        for(CheckBox animationYear : this.animationYears) {
            animationYear.setChecked(false);
        }
        this.animationYearAll.setChecked(true);
        this.animationAll.setChecked(true);
        for(CheckBox animationMedium : this.animationMediums) {
            animationMedium.setChecked(false);
        }
    }

    /**
     * Same pattern as initWebtoon: the all box ends checked and every label is cleared.
     */
    private void initLightnovel() {
        this.lightnovelAll.setChecked(true);
        for(CheckBox box : this.lightnovelLabels) {
            box.setChecked(false);
        }
    }


    //액션바 설정부분
    private void initActionBar() {
        //액션바 설정
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false); // 기본 Icon off
        mActionBar.setDisplayShowTitleEnabled(false); // 기본 title off

        //custom된 XML파일을 액션바로 나타내기 위한 inflate부분
        mInflater = LayoutInflater.from(this);
        // Inflated with no parent; setCustomView below attaches it to the action bar.
        mCustomView = mInflater.inflate(R.layout.actionbar_explore, null);

        //이전 activity로 돌아가기 위한 버튼
        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);

        //이전 activity로 돌아가기 위한 리스너 부분
        mImageView.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                // Finishes first, then overrides the closing animation, the same pair
                // onBackPressed uses.
                ExploreActivity.this.finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        //ActionBar mActionBar에 설정
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Zero elevation removes the action bar's shadow under the custom view.
        mActionBar.setElevation(0);

        //액션바 좌우 여백 제거
        Toolbar parent = (Toolbar) mCustomView.getParent();
        // The parent exists only once setCustomView has placed the view, so this lookup must stay
        // after that call; the cast expects the support action bar to host the custom view in a
        // Toolbar.
        parent.setContentInsetsAbsolute(0,0);

    }

    /**
     * The url is the server base plus the search path, then "?media_type=" and the type word;
     * every later parameter begins with "&". The title gathers the chosen labels, each in single
     * quotes with a trailing space, and most branches skip any label equal to "전체".
     */
    private void submit() {
        //선택한 조건으로 둘러보기 수행하도록 SearchResultActivity실행하기 위한 부분
        Intent intent = new Intent(this, SearchResultActivity.class);
        StringBuffer url = new StringBuffer();
        StringBuffer title = new StringBuffer();
        url.append(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_search));
        try {
            url.append("?media_type=");
            //라디오 버튼 선택부분
            //만화일 경우
            if(this.itemType.getCheckedRadioButtonId() == R.id.radio_type_comics) {
                url.append("comics");
                title.append("'"+((RadioButton)findViewById(R.id.radio_type_comics)).getText()+"' ");
                url.append("&end=");
                // The completion choice is sent as the visible text of the checked button,
                // URL-encoded in UTF-8, so the server receives the label rather than an id.
                url.append(URLEncoder.encode(((RadioButton)findViewById(this.isCompletion.getCheckedRadioButtonId())).getText().toString(),"utf-8"));
                if (!((RadioButton)findViewById(this.isCompletion.getCheckedRadioButtonId())).getText().equals("전체")) {
                    title.append("'" + ((RadioButton) findViewById(this.isCompletion.getCheckedRadioButtonId())).getText() + "' ");
                }
                // Each checked period becomes its own years parameter; the period listeners keep
                // this to a single box, which may be the all box with its own label.
                for(CheckBox checkBox : this.comicsYears) {
                    if(checkBox.isChecked()) {
                        url.append("&years=");
                        url.append(URLEncoder.encode(checkBox.getText().toString(),"utf-8"));
                        if (!checkBox.getText().toString().equals("전체")) {
                            title.append("'" + checkBox.getText().toString() + "' ");
                        }
                    }
                }

            }
            //웹툰인 경우
            else if(this.itemType.getCheckedRadioButtonId() == R.id.radio_type_webtoon) {
                url.append("webtoon");
                title.append("'" + ((RadioButton)findViewById(R.id.radio_type_webtoon)).getText()+"' ");
                // Checked platforms are joined into one comma-separated platform parameter in list
                // order. With two checked, "&platform=" is followed by the first encoded label, a
                // raw comma and the second; with none checked (all box on), the parameter is left
                // out.
                boolean first = true;
                for(CheckBox checkBox : this.webtoonPublishers) {
                    if(checkBox.isChecked()) {
                        if(first) {first = false; url.append("&platform="); }
                        else url.append(",");
                        url.append(URLEncoder.encode(checkBox.getText().toString(),"utf-8"));
                        title.append("'"+checkBox.getText().toString()+"' ");
                    }
                }
                // The charge choice is always sent as the checked button's label, even when that
                // is the "all" button.
                url.append("&free=");
                url.append(URLEncoder.encode(((RadioButton)findViewById(this.isCharge.getCheckedRadioButtonId())).getText().toString(),"utf-8"));
                if (!((RadioButton)findViewById(this.isCharge.getCheckedRadioButtonId())).getText().equals("전체")) {
                    title.append("'"+((RadioButton)findViewById(this.isCharge.getCheckedRadioButtonId())).getText()+"' ");
                }
                url.append("&end=");
                url.append(URLEncoder.encode(((RadioButton)findViewById(this.isCompletion.getCheckedRadioButtonId())).getText().toString(),"utf-8"));
                if (!((RadioButton)findViewById(this.isCompletion.getCheckedRadioButtonId())).getText().equals("전체")) {
                    title.append("'" + ((RadioButton) findViewById(this.isCompletion.getCheckedRadioButtonId())).getText() + "' ");
                }
            }
            //애니메이션일 경우
            else if(this.itemType.getCheckedRadioButtonId() == R.id.radio_type_animation) {
                url.append("animation");
                title.append("'" + ((RadioButton)findViewById(R.id.radio_type_animation)).getText()+"' ");
                // Mediums are joined into one medium parameter the same way as the webtoon
                // platforms.
                boolean first = true;
                for(CheckBox checkBox : this.animationMediums) {
                    if(checkBox.isChecked()) {
                        if(first) {first = false; url.append("&medium="); }
                        else url.append(",");
                        url.append(URLEncoder.encode(checkBox.getText().toString(),"utf-8"));
                        if (!checkBox.getText().toString().equals("전체")) {
                            title.append("'" + checkBox.getText().toString() + "' ");
                        }
                    }
                }
                // free is sent only when the "on" button is selected, with the fixed value "무료"
                // encoded; "off" adds nothing.
                if(((RadioButton)findViewById(R.id.free_animation_on)).isChecked()) {
                    url.append("&free=");
                    url.append(URLEncoder.encode("무료", "utf-8"));
                    title.append("'무료' ");
                }
                // As with comics, each checked animation period adds a separate years parameter.
                for(CheckBox checkBox : this.animationYears) {
                    if(checkBox.isChecked()) {
                        url.append("&years=");
                        url.append(URLEncoder.encode(checkBox.getText().toString(), "utf-8"));
                        if (!checkBox.getText().toString().equals("전체")) {
                            title.append("'" + checkBox.getText().toString() + "' ");
                        }
                    }
                }
            }
            //라노인 경우
            else if(this.itemType.getCheckedRadioButtonId() == R.id.radio_type_lightnovel) {
                url.append("lightnovel");
                title.append("'" + ((RadioButton)findViewById(R.id.radio_type_lightnovel)).getText()+"' ");
                // Labels are joined into one label parameter the same way as the webtoon
                // platforms.
                boolean first = true;
                for(CheckBox checkBox : this.lightnovelLabels) {
                    if(checkBox.isChecked()) {
                        if(first) {first = false; url.append("&label="); }
                        else url.append(",");
                        url.append(URLEncoder.encode(checkBox.getText().toString(),"utf-8"));
                        if (!checkBox.getText().toString().equals("전체")) {
                            title.append("'" + checkBox.getText().toString() + "' ");
                        }
                    }
                }
                url.append("&end=");
                url.append(URLEncoder.encode(((RadioButton)findViewById(this.isCompletion.getCheckedRadioButtonId())).getText().toString(),"utf-8"));
                if (!((RadioButton)findViewById(this.isCompletion.getCheckedRadioButtonId())).getText().equals("전체")) {
                    title.append("'" + ((RadioButton) findViewById(this.isCompletion.getCheckedRadioButtonId())).getText() + "' ");
                }
            }

            //미등급 작품 제외 선택부분
            if(!this.isUnrated.isChecked()) {
                url.append("&rate=");
                url.append(true);
            }

            //상세 장르 선택부분
            for(CheckBox tag : genres) {
                if(tag.isChecked()) {
                    url.append("&genre=");
                    url.append(URLEncoder.encode(tag.getText().toString(), "utf-8"));
                    title.append("'" + tag.getText()+"' ");
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // Handed on as extras under the keys "url" and "title".
        intent.putExtra("url", url.toString());
        intent.putExtra("title", title.toString());
        //GA 조건 설정부분
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.ga_category_item_info_explore))
                .setAction(getString(R.string.ga_action_explore))
                .setLabel(title.toString())
                .build());
        // The same category string labels the analytics event above and goes to the result screen
        // as gaCategory.
        intent.putExtra("gaCategory", getString(R.string.ga_category_item_info_explore));
        startActivity(intent);
    }


    /**
     * Back closes the screen with the same animation pair as the back button in the action bar.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }
}
