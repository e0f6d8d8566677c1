/*
 * Runs a search screen: on creation it requests hint words from the server and fills two rows of
 * tappable word views, then builds a custom action bar with a text field, a cancel button and a
 * back button. Typing in or touching the field raises a shadow overlay over the result area, and
 * tapping the overlay dismisses the keyboard. A query is submitted from the keyboard's search key
 * or from a hint word. Submitting builds an encoded search URL, sends an analytics event and swaps
 * an ItemCardListFragment into the result container.
 */
package garrator.net.garrator.search_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.SearchHintResponse;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.main_activity.ItemCardListFragment;

public class SearchActivity extends AppCompatActivity {

    Tracker mTracker;
    ActionBar mActionBar;
    View mCustomView;
    EditText mEditText;
    ImageView mImageView;
    /**
     * Container for the result fragment; submit shows it, and every text edit hides it again.
     */
    LinearLayout resultView;
    InputMethodManager imm;
    /**
     * Overlay laid over the results while the user is typing; tapping it ends input.
     */
    FrameLayout shadowView;
    ScrollView inputView;

    LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GarratorApplication application = (GarratorApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_search);
        // Reassigned in initActionBar with LayoutInflater.from(this) before the action bar view is
        // inflated.
        mInflater = getLayoutInflater();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        resultView = (LinearLayout) findViewById(R.id.search_result);
        inputView = (ScrollView) findViewById(R.id.search_input);
        shadowView = (FrameLayout) findViewById(R.id.search_shadow);

        final LinearLayout recommendSearchWord = (LinearLayout) findViewById(R.id.recommed_search_word);
        final LinearLayout popularSearchWord = (LinearLayout) findViewById(R.id.popular_search_word);

        SearchHintResponse searchHintResponse = new SearchHintResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_search_hint));
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(searchHintResponse);
        // The result map is read by two keys, "rec" for recommended words and "pop" for popular
        // words, each holding a list of strings.
        searchHintResponse.setOnResultListener(new NetworkResponse.OnResultListener<HashMap<String, ArrayList<String>>>() {
            @Override
            public void onSuccess(NetworkResponse dataResponse, HashMap<String, ArrayList<String>> resultData) {
                // A missing or empty "rec" list hides the whole recommended row. Otherwise each
                // word is inflated with attachToRoot false and then added by hand, one view per
                // word.
                if (resultData.get("rec") != null && resultData.get("rec").size() > 0) {
                    TextView tmpTv;
                    for (String tmp : resultData.get("rec")) {
                        tmpTv = (TextView) mInflater.inflate(R.layout.layout_search_word, recommendSearchWord, false);
                        tmpTv.setText(tmp);
                        tmpTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Setting the text fires afterTextChanged, which hides the
                                // results; submit, called right after, shows them again.
                                mEditText.setText(((TextView) v).getText().toString());
                                submit(((TextView) v).getText().toString());
                            }
                        });
                        recommendSearchWord.addView(tmpTv);
                    }
                } else {
                    recommendSearchWord.setVisibility(View.GONE);
                }

                // A missing "pop" list returns without hiding the popular row, unlike "rec"; an
                // empty list simply adds no views.
                if (resultData.get("pop") == null)
                    return;
                TextView poptv;
                for (String poptmp : resultData.get("pop")) {
                    poptv = (TextView) mInflater.inflate(R.layout.layout_search_word, popularSearchWord, false);
                    poptv.setText(poptmp);
                    poptv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEditText.setText(((TextView) v).getText().toString());
                            submit(((TextView) v).getText().toString());
                        }
                    });
                    popularSearchWord.addView(poptv);
                }
            }

            @Override
            public void onError(NetworkResponse dataResponse, int errorCode) {
                if (Utility.isNormal(SearchActivity.this)) {

                }
            }
        });

        // This runs last in onCreate, and it is the only place mEditText is assigned, which the
        // hint word click handlers use.
        initActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        // Home and title are turned off so the custom view set below fills the bar.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);


        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.custom_search_actionbar, null);

        final ImageView cancel = (ImageView) mCustomView.findViewById(R.id.search_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mEditText.requestFocus();
                // toggleSoftInput flips the current keyboard state rather than always showing it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        mEditText = (EditText) mCustomView.findViewById(R.id.search_edit);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed with true. Any other
                // action returns false and keeps its default handling.
                switch(actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // With empty text nothing is searched and the keyboard is toggled instead.
                        if(v.getText().length() > 0)
                            submit(v.getText().toString());
                        else
                            //키보드 내리기
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the cancel button's space in the layout, so the text field does
                // not shift as it appears and disappears.
                if(s.length() > 0)
                    cancel.setVisibility(View.VISIBLE);
                else
                    cancel.setVisibility(View.INVISIBLE);
                // This fires on every change, including clearing by cancel or text set by a hint
                // word. That is why results are hidden here and only shown again by submit.
                shadowView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
            }
        });
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // bringToFront lifts the overlay above its sibling views. Returning false lets the
                // touch still reach the field for focus and cursor placement.
                shadowView.setVisibility(View.VISIBLE);
                shadowView.bringToFront();
                return false;
            }
        });
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay hides itself, drops focus and closes the keyboard, leaving whatever
                // was visible beneath it.
                v.setVisibility(View.GONE);
                mEditText.clearFocus();
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        });

        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing, and the exit uses the same animation
                // pair as onBackPressed.
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // The custom view only has a parent after setCustomView, so this must follow it. Zero
        // insets remove the toolbar's start and end padding.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    private void submit(final String query) {
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.clearFocus();

        // For example, the query "red shoes" is encoded as "red+shoes", giving base URL, search
        // path, then "?query=red+shoes".
        final StringBuffer mStringBuffer = new StringBuffer();
        mStringBuffer.append(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_search));
        mStringBuffer.append("?query=");
        try {
            mStringBuffer.append(URLEncoder.encode(query, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        ItemCardListFragment itemCardListFragment = new ItemCardListFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the finished URL plus the analytics category and action as
        // arguments.
        bundle.putString("url", mStringBuffer.toString());
        bundle.putString("gaCategory", getString(R.string.ga_category_item_info_search));
        bundle.putString("gaAction", getString(R.string.ga_action_detail_view));
        // The event label is the raw query, not the encoded form.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.ga_category_item_info_search))
                .setAction(getString(R.string.ga_action_search))
                .setLabel(query).build());
        itemCardListFragment.setArguments(bundle);

        // replace drops any previous result fragment in the container. commitAllowingStateLoss
        // allows the commit even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_result, itemCardListFragment).commitAllowingStateLoss();
        // This runs the commit at once. It returns true only when a pending transaction was
        // executed, and only then are the results shown and the overlay hidden.
        if(getSupportFragmentManager().executePendingTransactions()) {
            resultView.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity; the transition override that follows sets the
        // closing animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }
}
