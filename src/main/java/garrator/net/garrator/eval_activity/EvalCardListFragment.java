/*
 * Shows a paged list of item cards that the user can rate, recommend and add to a wish list, sends
 * each change to the server, and keeps shared counters and the action bar in step. The first page
 * URL comes from the fragment arguments. setData fetches that page and each later page named by
 * the server's next link, and appends the results to itemList, while count tells the adapter how
 * many rows exist. NotificationAdapter builds each card and wires its listeners, which send PUT
 * requests, update shared counters on success and roll the widgets back on failure. Rating changes
 * go through changeCount into updateTitle, which redraws the action-bar progress title, shows
 * milestone toasts and advances the stored tutorial level. Tapping a cover image opens the details
 * screen for a result, so a rating changed there can be copied back into the row.
 */
package garrator.net.garrator.eval_activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.CustomViewPager;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.LoadMoreListView;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.ItemListResponse;
import garrator.net.garrator.Network.NetworkPutModel;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.item_json.ItemJson;
import garrator.net.garrator.Network.item_json.ItemListJson;
import garrator.net.garrator.Network.item_json.MyRatingJson;
import garrator.net.garrator.Network.request.NetworkPutRequest;
import garrator.net.garrator.Network.request.RatingPutRequest;
import garrator.net.garrator.Network.request.RecommendPutRequest;
import garrator.net.garrator.Network.request.WishPutRequest;
import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;
import garrator.net.garrator.details_activity.DetailsActivity;
import garrator.net.garrator.details_activity.SocialCommentFragment;
import garrator.net.garrator.main_activity.MainActivity;
import garrator.net.garrator.main_activity.RemoveRatingDialog;
import garrator.net.garrator.search_activity.SearchResultActivity;
import garrator.net.garrator.spark_activity.SparkActivity;

/**
 * One page of the evaluation screen. Its state is the loaded list, the pagination link and the
 * position of the row whose details screen is open.
 */
public class EvalCardListFragment extends Fragment{
    LoadMoreListView listView;
    Context mContext;
    NotificationAdapter mAdapter;
    /**
     * Holds every row loaded so far. The first page replaces it and later pages are appended to
     * its results, so row positions stay stable while scrolling.
     */
    ItemListJson itemList;
    /**
     * The server's link to the following page. A null or empty value means nothing more is fetched
     * when the list reaches its end.
     */
    String next;
    View footer;
    SwipeRefreshLayout mSwipeRefreshLayout;
    GifView mGifView;
    /**
     * The row count reported to the adapter, kept apart from itemList. It is 0 until the first
     * page arrives, so getView is never asked for a row while itemList is still null.
     */
    int count;
    SecurePreferences preferences;
    /**
     * Built once so the same toast can be shown after each save and cancelled by updateTitle when
     * a milestone message replaces it.
     */
    Toast saveRating;
    Tracker mTracker;
    /**
     * Set by the cover-image click just before the details screen opens. onActivityResult reads it
     * to know which row to update.
     */
    int currentPostion;

    /**
     * Builds the view, starts loading the first page and arms paging. The adapter is created here
     * because its inflater needs an attached activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GarratorApplication application = (GarratorApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // The first page URL must be supplied in the arguments under "url". Without it the first
        // request has no address.
        String url = getArguments().getString("url");
        View v = inflater.inflate(R.layout.activity_eval_listview,container,false);
        mContext = getContext();
        // Preferences under the "login" name hold "tutorial_level", which updateTitle reads and
        // advances.
        preferences = new SecurePreferences(mContext, "login", "SecretKey", true);

        listView = (LoadMoreListView)v.findViewById(R.id.refresh_listview);
        // The load-more footer is attached once and only toggled visible while a later page is
        // loading.
        footer = inflater.inflate(R.layout.loadmore_footer_layout, null);
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);
        mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh_layout);
        mGifView = (GifView)v.findViewById(R.id.loading);
        // Creating the save toast up front lets every rating callback reuse and cancel one
        // instance instead of stacking new ones.
        saveRating = Toast.makeText(getActivity(), mContext.getString(R.string.save),Toast.LENGTH_SHORT);

        // The image loader is configured before any row can call
        // ImageLoader.getInstance().displayImage.
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(getActivity());

        mAdapter = new NotificationAdapter();
        // true marks this as the first page, so the result replaces the list and installs the
        // adapter rather than appending.
        setData(url, true);

        // Pull-to-refresh stays disabled, because the list only grows through load-more.
        mSwipeRefreshLayout.setEnabled(false);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs only while the server has returned a following link. After the
                // last page, next is null or empty and scrolling to the end does nothing.
                if(next != null && next.length() > 0) {
                    footer.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setEnabled(false);
                    setData(next, false);
                }
            }
        });
        return v;
    }

    /**
     * Redraws every row from itemList when the fragment returns, so changes made to the row
     * objects while another screen was in front become visible.
     */
    @Override
    public void onResume() {
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Fetches one page from url. With isFirst it replaces the list and attaches the adapter;
     * otherwise it appends to the rows already shown. The outcome arrives through the listener
     * attached to the request.
     */
    private void setData(String url, final boolean isFirst){
        final ItemListResponse itemListResponse = new ItemListResponse(url);
        NetworkResponseModel.getInstance(mContext).getNetworkData(itemListResponse);
        itemListResponse.setOnResultListener(new NetworkResponse.OnResultListener<ItemListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, ItemListJson result) {
                // Both the footer and the first-load spinner are hidden on success, whichever kind
                // of load this was.
                footer.setVisibility(View.GONE);
                mGifView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                if(result.results.size() != 0) mSwipeRefreshLayout.setEnabled(false);

                // Saved before the branch so the next load-more uses the server's link. A null
                // link stops further paging.
                next = result.next;

                if(isFirst) {
                    // An empty first page adds an empty-state header above the list instead of
                    // showing nothing.
                    if(result.results.size() == 0){
                        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_item, listView, false);
                        listView.addHeaderView(header);
                    }

                    itemList = result;
                    // count tracks the rows the adapter exposes. For example, a first page of 20
                    // gives count 20.
                    count = result.results.size();
                    mAdapter.notifyDataSetChanged();
                    listView.setAdapter(mAdapter);
                    listView.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                else {
                    // A later page extends the same list. After pages of 20 and 20, count goes
                    // from 20 to 40 and the new rows appear below the old ones.
                    itemList.results.addAll(result.results);
                    count += result.results.size();
                    mAdapter.notifyDataSetChanged();
                    listView.onLoadMoreComplete();
                }
            }
            // On failure only the loading indicator that belongs to this kind of load is cleared:
            // the spinner on the first load, the load-more state otherwise.
            @Override
            public void onError(NetworkResponse request, int error) {
                footer.setVisibility(View.GONE);
                if(isFirst)
                    mGifView.setVisibility(View.GONE);
                else
                    listView.onLoadMoreComplete();
                // The failure toast is shown only when Utility.isNormal reports true for the
                // current activity.
                if (Utility.isNormal(getActivity()))
                    Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Moves the shared rated-items counter, element 0 of UserInfoConstants.rate_cnt, up or down by
     * one and then redraws the title from the new value.
     */
    private void changeCount(boolean plus){
        if(plus)
            UserInfoConstants.rate_cnt.set(0, UserInfoConstants.rate_cnt.get(0)+1);
        else
            UserInfoConstants.rate_cnt.set(0, UserInfoConstants.rate_cnt.get(0)-1);

        updateTitle();

    }

    /**
     * Recomputes the action bar from the rated count and the stored tutorial level. It shows a
     * milestone toast, the progress title, the skip or recommend buttons and any tutorial overlays
     * that are due.
     */
    private void updateTitle(){

        //changeTitle
        View actionBarView = ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView();
        final ImageView menuBtn = (ImageView)actionBarView.findViewById(R.id.menu_btn);
        TextView skipBtn = (TextView)actionBarView.findViewById(R.id.skip_btn);
        TextView recommendBtn = (TextView)actionBarView.findViewById(R.id.recommend_btn);
        TextView title = (TextView)actionBarView.findViewById(R.id.eval_title);


        // num and ment are paired by index and both hold 62 entries. num is strictly ascending, so
        // at most one entry matches; for example, a count of 15 matches index 4 and shows ment[4].
        for(int i=0;i<num.length;i++){
            if(UserInfoConstants.rate_cnt.get(0) == num[i]){
                String progressMent = ment[i];
                saveRating.cancel();
                Toast.makeText(getActivity(),progressMent,Toast.LENGTH_SHORT).show();
                break;
            }
        }

        // Any level other than "4" is the guided first-run mode, with an "N/15" progress title. At
        // level "4" only the plain count is shown.
        if(!preferences.getString("tutorial_level").equals("4")){
            menuBtn.setVisibility(View.GONE);
            // For a count of 7 the text is "7/15".
            StringBuffer titleText = new StringBuffer();
            titleText.append(UserInfoConstants.rate_cnt.get(0));
            titleText.append("/15");
            HashMap<Integer,Integer> colorWordList = new HashMap<>();
            SpannableStringBuilder sp = new SpannableStringBuilder(titleText);
            // The coloured range runs from length-3 to length, which covers the trailing "/15".
            // For "7/15" that is 1 to 4.
            colorWordList.put(titleText.length()-3,titleText.length());
            Utility.setColorWordInText(sp,colorWordList, mContext.getResources().getColor(R.color.skyblue));

            title.setText(sp);


            // Between 5 and 14 ratings the user may skip to the main screen. Below 5 neither
            // button shows, and from 15 the recommend button replaces skip.
            if(UserInfoConstants.rate_cnt.get(0) >=5 && UserInfoConstants.rate_cnt.get(0) < 15){
                skipBtn.setVisibility(View.VISIBLE);
                recommendBtn.setVisibility(View.GONE);
                skipBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                });
            }else if(UserInfoConstants.rate_cnt.get(0) < 5){
                skipBtn.setVisibility(View.GONE);
                recommendBtn.setVisibility(View.GONE);
            }else if(UserInfoConstants.rate_cnt.get(0) >= 15){
                skipBtn.setVisibility(View.GONE);
                recommendBtn.setVisibility(View.VISIBLE);

                // The level-6 tutorial overlay appears only once. The level is written as "3"
                // below right after it is shown, so later calls skip this block.
                if(!preferences.getString("tutorial_level").equals("3")){
                    final FrameLayout actionbarCover  = (FrameLayout) ((EvalActivity)getActivity()).mCustomView.findViewById(R.id.dark_cover);
                    actionbarCover.setVisibility(View.VISIBLE);
                    // The empty click listeners on the cover and background layers take the taps,
                    // so the views underneath cannot be used while the tutorial text is up.
                    actionbarCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    final FrameLayout frameLayout = (FrameLayout)getActivity().findViewById(R.id.eval_background_layout);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    final LinearLayout linearLayout = (LinearLayout)getActivity().findViewById(R.id.tutorial_layout_6);
                    linearLayout.setVisibility(View.VISIBLE);
                    Button startBtn6 = (Button)getActivity().findViewById(R.id.startBtn6);

                    // Dismissing hides all three layers that were made visible above.
                    startBtn6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            actionbarCover.setVisibility(View.GONE);
                        }
                    });
                    // The level is stored as soon as the overlay is shown, not when it is
                    // dismissed. This also keeps the level-"1" check below from firing in the same
                    // call.
                    preferences.put("tutorial_level","3");
                }

                // Both this tutorial button and the recommend button leave for SparkActivity and
                // close this activity.
                Button startBtn7 = (Button)getActivity().findViewById(R.id.startBtn7);
                startBtn7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), SparkActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                });

                recommendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), SparkActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                });
            }

            // At level "1", once more than 2 items are rated, the level-4 tutorial overlay is
            // shown. Because the level only becomes "2" when its button is pressed, the overlay
            // appears again on every update until it is dismissed.
            if(preferences.getString("tutorial_level").equals("1")){
                if(UserInfoConstants.rate_cnt.get(0) > 2){
                    final FrameLayout actionbarCover  = (FrameLayout) ((EvalActivity)getActivity()).mCustomView.findViewById(R.id.dark_cover);
                    actionbarCover.setVisibility(View.VISIBLE);
                    actionbarCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    //tutorial txt
                    final FrameLayout frameLayout = (FrameLayout)getActivity().findViewById(R.id.eval_background_layout);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    final LinearLayout linearLayout = (LinearLayout)getActivity().findViewById(R.id.tutorial_layout_4);
                    linearLayout.setVisibility(View.VISIBLE);
                    Button btn = (Button)getActivity().findViewById(R.id.startBtn4);
                    // Hides the overlay layers and advances the level to "2", which stops this
                    // block from running again.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            actionbarCover.setVisibility(View.GONE);
                            preferences.put("tutorial_level","2");
                        }
                    });

                }
            }
        }else{
            // Past the tutorial levels the title is just the rated count, for example "42".
            title.setText(String.valueOf(UserInfoConstants.rate_cnt.get(0)));
        }
    }
    /**
     * Rated counts that trigger a milestone message. Each value must line up with the string at
     * the same index in ment.
     */
    int num[] = {0,1,5,10,15,16,20,25,30,35,40,45,50,55,60,65,70,75,80,85,90,95,100,101,105,110,115,120,130,135,140,150,160,170,180,190,200,210,220,230,240,250,260,270,280,290,300,301,302,350,351,352,353,355,400,401,500,600,700,800,900,1000};
    /**
     * Milestone messages shown by updateTitle, one for each entry of num in the same order. Adding
     * to one array means adding to the other at the same index.
     */
    String ment[] = {
            "평가를 시작해보세요~",
            "싫었던 만화는 별점을 낮게, 좋았던 만화는 별점을 높게!^^",
            "별점은 솔직하게. 마음의 소리를 따르십시오.",
            "15개에 가까워져 갑니다.",
            "15개 완료! 내게 맞는 소식과 작품을 확인할 수 있습니다.",
            "평가를 더 하고 싶다면 더 하셔도 좋습니다:)",
            "20개를 넘었군요.",
            "보입니다. 보여요...만화에 대한 애정이.",
            "오호. 30개!",
            "꽤 보시는군요?",
            "허허..이것 참.",
            "내가 덕후라니...내가 덕후라니...!",
            "진성 덕후 그룹에 속하신 것을 환영합니다.",
            "과연 어디까지 갈지 슬슬 궁금하네요.",
            "!",
            "아직 남았단 말입니까?",
            "70개 도달했습니다만.",
            "80개까지 가는 겁니까..?",
            "진짜로 왔어...80.",
            "설마...지금 당신 머리속에 있는 것은...",
            "100개 달성...입니까?",
            "고지가 눈앞이군요.",
            "살면서 본 만화가 100개가 넘는군요! 존경합니다.",
            "나는 아직 목마르다 입니까?",
            "이렇게 열정 있는 분을 만나다니 즐겁네요.",
            "숨길 수 없는 질주본능이...",
            "기어코 120을 넘으시겠습니까?",
            "시속 120km로 달리는 듯한 아찔한 이 기분.",
            "잠시 정신을 잃는 바람에 지각했네요.",
            "이렇게 근성있는 사람 보기가 참 드문데 말이죠...",
            "이제 전 10개에 한 번씩만 말하도록 하겠습니다. 하하.",
            "150개 패스!",
            "160개! 굉장하네요.",
            "눈 괜찮아요?",
            "손가락은 안 아파요?",
            "이 미친 집중력... 한 번에 무려 190개 넘게...",
            "덕후계의 노블레스가 나타났다",
            "아니 세상에",
            "슬슬 체력에도 한계가 올 법한데...",
            "포기하지 않는 근성! 소년만화의 핵심이죠.",
            "저 말을 너무 많이 한 것 같아요.",
            "하하. 이러다 300까지 가는 건 아니겠죠.",
            "260을 넘었네요.",
            "이쯤되면 일반인인지 정체를 의심해봐야..",
            "혹시..만화가 이신가..?",
            "정말 어쩌다 여기까지...",
            "300개입니다! 300개라구요.",
            "이제부터 방해 안 하고 조용히 쭈그러져 있을게요..",
            ".",
            "세상에!",
            "아 방해해서 미안해요. 너무 놀라서..",
            "실례지만 연세가...어떻게...?",
            "만화 연륜이 너무 엄청나서...",
            "이제 다시 쭈그러져 있을게요.",
            "400개! 하이고 ",
            ".",
            "500개 돌파!",
            "600개라니..!",
            "700을 넘다니, 최고로 High~한 기분이다!",
            "좋아, 어디까지 가실 예정인가요?",
            "설마 1000을 노리시는 건가요?",
            "라프텔 칠무해 후보에 오르신 것을 축하드립니다.",
    };


    /**
     * Receives the rating back from the details screen that the cover-image click opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 is handled, and only when the result is RESULT_CANCELED and carries
        // data. Other results leave the row untouched.
        if(requestCode == 100 && resultCode == Activity.RESULT_CANCELED && data!= null) {
            // The rating object from the "rating" extra replaces the stored one for the row
            // recorded in currentPostion. The adapter refresh and title update then make the star
            // bar and counters reflect it.
            itemList.results.get(currentPostion).i_rating = (MyRatingJson)data.getSerializableExtra("rating");
            mAdapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    /**
     * Caches the row views so that recycled rows skip findViewById. imageView and textView are
     * reassigned to different views during one getView, so they hold whichever view was set last.
     */
    private static class ViewHolder{
        TextView textView;
        TextView itemMaker1;
        TextView itemMaker2;
        TextView comment;
        TextView delete;
        TextView date;
        ImageView imageView;
        LinearLayout container;
        LinearLayout recommend_card;
        RatingBar ratingBar;
        CheckBox checkBoxRec;
        CheckBox checkBoxWish;
        FrameLayout make_recommend_ment;
    }

    /**
     * Feeds the list from itemList and count, and binds every card's widgets to server updates and
     * navigation.
     */
    class NotificationAdapter extends BaseAdapter {
        /**
         * Created with getActivity(), so the adapter must be built while the fragment is attached.
         */
        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        public NotificationAdapter() {
        }

        /**
         * Returns the separately tracked count, not itemList's size, so rows appear only once
         * setData has updated it.
         */
        @Override
        public int getCount() {
            return count;
        }

        /**
         * Returns the position itself. Callers needing the item read itemList directly, as getView
         * does.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds the card at position. Listeners are set again on every call, so a recycled view
         * always acts on the item now shown, never the one it last displayed.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Every listener below closes over this item, so its i_rating fields are updated in
            // place and survive scrolling.
            final ItemJson item = itemList.results.get(position);
            View v = view;
            final ViewHolder holder;
            // A new row inflates the card and the comment-related layouts, which are inflated
            // without being attached to the container, and stores their views in the holder
            // through the view tag.
            if (v == null) {
                v = inflater.inflate(R.layout.layout_item_card,parent, false);
                holder = new ViewHolder();
                holder.container = (LinearLayout)v.findViewById(R.id.recommend_card_container);
                holder.make_recommend_ment = (FrameLayout)inflater.inflate(R.layout.listview_mybook_layout_make_comment, holder.container,false);
                holder.recommend_card = (LinearLayout)inflater.inflate(R.layout.layout_social_comment_card, holder.container,false);
                holder.comment = (TextView)holder.recommend_card.findViewById(R.id.comment);
                holder.date = (TextView)holder.recommend_card.findViewById(R.id.date);
                holder.delete = (TextView)holder.recommend_card.findViewById(R.id.delete);
                holder.itemMaker1 = (TextView)v.findViewById(R.id.item_text_2);
                holder.itemMaker2 = (TextView)v.findViewById(R.id.item_text_3);
                holder.ratingBar = (RatingBar)v.findViewById(R.id.ratingBar);
                holder.checkBoxRec = (CheckBox)v.findViewById(R.id.btn_recommend);
                holder.checkBoxWish = (CheckBox)v.findViewById(R.id.btn_wish);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            //Custom Viewpager for disable swipe in rating bar
            final CustomViewPager mViewPager = (CustomViewPager)getActivity().findViewById(R.id.pager);

            // Delete button. When the item is recommended, the recommendation is cleared first
            // after confirmation; otherwise the rating is cleared directly.
            holder.imageView = (ImageView) v.findViewById(R.id.delete_rating);
            final ViewHolder holderRef = holder;
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the rating of a recommended item asks for confirmation and then
                    // removes the recommendation before removing the rating.
                    if(holderRef.checkBoxRec.isChecked()){
                        final RemoveRatingDialog removeRatingDialog = new RemoveRatingDialog();
                        removeRatingDialog.show(getFragmentManager(),null);
                        removeRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Only a confirmed dialog sends requests. The recommendation is
                                // withdrawn first, and the rating is cleared only after that
                                // request succeeds.
                                if(removeRatingDialog.confirm) {
                                    // The recommend endpoint is built from the base URL and the
                                    // item id, and the request carries false.
                                    final RecommendPutRequest recommendPutRequest = new RecommendPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_soc_rec, item.id), false);
                                    NetworkPutModel.getInstance(mContext).getNetworkData(recommendPutRequest);
                                    recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                        @Override
                                        public void onSuccess(NetworkPutRequest request, String result) {
                                            holderRef.checkBoxRec.setChecked(false);
                                            holderRef.checkBoxRec.setEnabled(false);
                                            item.i_rating.is_socialrec = false;
                                            UserInfoConstants.recommend_cnt.set(0, UserInfoConstants.recommend_cnt.get(0) -1);


                                            // A null value in the rating request clears the rating
                                            // on the server.
                                            final RatingPutRequest ratingPutRequest = new RatingPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_rate, item.id), null);
                                            NetworkPutModel.getInstance(mContext).getNetworkData(ratingPutRequest);
                                            ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                                @Override
                                                public void onSuccess(NetworkPutRequest request, String result) {
                                                    // On success the stored value, the star bar and the
                                                    // shared rated counter all drop together.
                                                    item.i_rating.value = (float) 0;
                                                    holderRef.ratingBar.setRating((float)0);
                                                    changeCount(false);

                                                    Toast.makeText(getActivity(),mContext.getString(R.string.delete), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onError(NetworkPutRequest request, int error) {
                                                    Toast.makeText(getActivity(),"실패",Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(NetworkPutRequest request, int error) {
                                            Toast.makeText(getActivity(),"실패",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Runs on every dismissal, confirmed or not, and redraws the bar
                                // from the stored value.
                                holderRef.ratingBar.setRating(item.i_rating.value);
                            }
                        });
                    }else{
                        // For an item that is not recommended, the rating is cleared without
                        // confirmation.
                        final RatingPutRequest ratingPutRequest = new RatingPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_rate, item.id), null);
                        NetworkPutModel.getInstance(mContext).getNetworkData(ratingPutRequest);
                        ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                            @Override
                            public void onSuccess(NetworkPutRequest request, String result) {
                                holderRef.checkBoxRec.setEnabled(false);
                                // The counter drops only if the item actually had a rating.
                                // Deleting an unrated item leaves rate_cnt unchanged.
                                if(item.i_rating.value != 0){
                                    item.i_rating.value = (float) 0;
                                    holderRef.ratingBar.setRating((float)0);
                                    changeCount(false);

                                    Toast.makeText(getActivity(),mContext.getString(R.string.delete), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(NetworkPutRequest request, int error) {
                                Toast.makeText(getActivity(),"실패",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            // Stores the row position on the bar.
            holder.ratingBar.setTag(position);

            // While the finger moves over the stars, paging on the pager is turned off so the drag
            // changes the rating instead of swiping the page. Any other touch action turns paging
            // back on.
            holder.ratingBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_MOVE) {
                        mViewPager.setPagingDisabled();
                    } else {
                        mViewPager.setPagingEnabled();
                    }
                    // Returning false leaves the touch to the RatingBar, so the stars still
                    // respond.
                    return false;
                }
            });

            // A row without a rating gets an empty MyRatingJson, so the listeners below can read
            // and write i_rating without null checks. Its bar starts at 0.
            if(item.i_rating!= null)
                holder.ratingBar.setRating(item.i_rating.value);
            else {
                item.i_rating = new MyRatingJson();
                holder.ratingBar.setRating((float) 0);
            }


            // Handles a star change. Programmatic setRating calls, such as the rollbacks below,
            // report fromUser false and so never send a request.
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(final RatingBar ratingBar, final float rating, boolean fromUser) {
                    // The value before this change, kept so a failed request can restore it and so
                    // the first rating of an item can be told apart.
                    final float originValue = item.i_rating.value;
                    if (fromUser) {
                        // Lowering a recommended item below 4 stars first asks to withdraw the
                        // recommendation, because recommending is allowed only at 4 or more.
                        if (holderRef.checkBoxRec.isChecked() && rating < 4) {
                            final RemoveRatingDialog removeRatingDialog = new RemoveRatingDialog();
                            removeRatingDialog.show(getFragmentManager(), null);
                            removeRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // A confirmed dialog withdraws the recommendation and then
                                    // saves the new rating. A declined dialog puts the bar back to
                                    // the stored value.
                                    if (removeRatingDialog.confirm) {
                                        final RecommendPutRequest recommendPutRequest = new RecommendPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_soc_rec, item.id), false);
                                        NetworkPutModel.getInstance(mContext).getNetworkData(recommendPutRequest);
                                        recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                            @Override
                                            public void onSuccess(NetworkPutRequest request, String result) {
                                                // A drag to 0 is stored as 0.5, so an item the user
                                                // rated is never saved as unrated. For example,
                                                // rating 0 is sent as 0.5 and rating 3 is sent as 3.
                                                if (rating == 0) {
                                                    item.i_rating.value = (float) 0.5;
                                                } else {
                                                    item.i_rating.value = rating;
                                                }

                                                holderRef.checkBoxRec.setChecked(false);
                                                holderRef.checkBoxRec.setEnabled(false);
                                                item.i_rating.is_socialrec = false;
                                                UserInfoConstants.recommend_cnt.set(0, UserInfoConstants.recommend_cnt.get(0) - 1);


                                                // The rating is saved only after the recommendation
                                                // is withdrawn. If saving fails, the value goes back
                                                // to originValue.
                                                final RatingPutRequest ratingPutRequest = new RatingPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_rate, item.id), item.i_rating.value);
                                                NetworkPutModel.getInstance(mContext).getNetworkData(ratingPutRequest);
                                                ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                                    @Override
                                                    public void onSuccess(NetworkPutRequest request, String result) {
                                                        saveRating.show();
                                                    }

                                                    @Override
                                                    public void onError(NetworkPutRequest request, int error) {
                                                        item.i_rating.value = originValue;
                                                        ratingBar.setRating(item.i_rating.value);

                                                        Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(NetworkPutRequest request, int error) {
                                                // The recommendation request failed, so the stored
                                                // value is unchanged and the bar is simply redrawn
                                                // from it.
                                                ratingBar.setRating(item.i_rating.value);

                                                Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        // The user declined, so the star bar returns to the saved
                                        // rating.
                                        ratingBar.setRating(item.i_rating.value);
                                    }
                                }
                            });
                        } else {
                            // Same 0 to 0.5 rule as above, applied before sending. The stored
                            // value changes at once and is rolled back if the request fails.
                            if (rating == 0) {
                                item.i_rating.value = (float) 0.5;
                            } else {
                                item.i_rating.value = rating;
                            }
                            // The rating request carries the new value for this item.
                            final RatingPutRequest ratingPutRequest = new RatingPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_rate, item.id), item.i_rating.value);
                            NetworkPutModel.getInstance(mContext).getNetworkData(ratingPutRequest);
                            ratingPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                                @Override
                                public void onSuccess(NetworkPutRequest request, String result) {
                                    // Only an item's first rating raises the rated counter and
                                    // logs an analytics event. For example, rating an unrated item
                                    // 3.5 adds one, and changing it later to 4 adds nothing.
                                    if (originValue == 0) {
                                        changeCount(true);
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(getString(R.string.ga_category_manage_info_eval))
                                                .setAction(getString(R.string.ga_action_rating_eval))
                                                .setLabel(item.type + "_" + item.name)
                                                .build());
                                    }

                                    ratingBar.setRating(item.i_rating.value);

                                    // The recommend checkbox is usable only at 4 stars or more,
                                    // matching the check made when the row is bound.
                                    if (rating >= 4) {
                                        holderRef.checkBoxRec.setEnabled(true);
                                    } else {
                                        holderRef.checkBoxRec.setEnabled(false);
                                    }
                                    saveRating.show();
                                }

                                @Override
                                public void onError(NetworkPutRequest request, int error) {
                                    // On failure the stored value and the bar go back to the
                                    // rating before the change.
                                    item.i_rating.value = originValue;
                                    ratingBar.setRating(item.i_rating.value);
                                    Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
            // Sets the recommend checkbox's enabled state from the stored value with the same
            // 4-star threshold. Without it, recycled rows would keep the previous item's state.
            if (item.i_rating != null && item.i_rating.value >= 4) {
                holder.checkBoxRec.setEnabled(true);
            } else {
                holder.checkBoxRec.setEnabled(false);
            }
            // The checkboxes are reset from this item's flags so recycled rows do not show another
            // item's state.
            if (item.i_rating != null) {
                holder.checkBoxRec.setChecked(item.i_rating.is_socialrec);
                holder.checkBoxWish.setChecked(item.i_rating.is_wish);
            } else {
                holder.checkBoxRec.setChecked(false);
                holder.checkBoxWish.setChecked(false);
            }
            // By the time the click listener runs the checkbox has already toggled, so isChecked
            // is the requested new state sent to the server.
            holder.checkBoxRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request carries the checkbox's new state.
                    final RecommendPutRequest recommendPutRequest = new RecommendPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_soc_rec, item.id), holderRef.checkBoxRec.isChecked());
                    NetworkPutModel.getInstance(mContext).getNetworkData(recommendPutRequest);
                    recommendPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPutRequest request, String result) {
                            // The flag and the recommend counter change only after the server
                            // accepts the change.
                            item.i_rating.is_socialrec = holderRef.checkBoxRec.isChecked();
                            if (holderRef.checkBoxRec.isChecked()) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(getString(R.string.ga_category_community_masterpiece))
                                        .setAction(getString(R.string.ga_action_masterpiece_rec_eval))
                                        .setLabel(item.type + "_" + item.name)
                                        .build());
                                // A successful recommendation opens the comment dialog with the
                                // item id and analytics labels, using the item name as the
                                // fragment tag.
                                final FragmentManager fm = getActivity().getSupportFragmentManager();
                                SocialCommentFragment dialogFragment = new SocialCommentFragment();
                                Bundle argument = new Bundle();
                                argument.putInt("itemId", item.id);
                                argument.putString("gaAction", getString(R.string.ga_action_masterpiece_rec_cmt_eval));
                                argument.putString("gaLabel", item.type + "_" + item.name);
                                dialogFragment.setArguments(argument);
                                dialogFragment.show(fm, item.name);

                                // recommend_cnt moves by one in the direction of the change, the
                                // same way the wish counter does below.
                                UserInfoConstants.recommend_cnt.set(0, UserInfoConstants.recommend_cnt.get(0) + 1);
                                Toast.makeText(getActivity(), mContext.getString(R.string.recommend), Toast.LENGTH_SHORT).show();
                            } else {
                                UserInfoConstants.recommend_cnt.set(0, UserInfoConstants.recommend_cnt.get(0) - 1);
                                Toast.makeText(getActivity(), mContext.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(NetworkPutRequest request, int error) {
                            // On failure the checkbox is flipped back to undo the user's toggle.
                            holderRef.checkBoxRec.setChecked(!holderRef.checkBoxRec.isChecked());
                            Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            // The wish checkbox follows the same pattern as recommend: the toggle is sent, and the
            // flag and wish_cnt are committed on success or the toggle is undone on failure.
            holder.checkBoxWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request carries the checkbox's new state.
                    final WishPutRequest wishPutRequest = new WishPutRequest(mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_wish, item.id), holderRef.checkBoxWish.isChecked());
                    NetworkPutModel.getInstance(mContext).getNetworkData(wishPutRequest);
                    wishPutRequest.setOnResultListener(new NetworkPutRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPutRequest request, String result) {

                            // The local wish flag is updated only after the server accepts the
                            // change.
                            item.i_rating.is_wish = holderRef.checkBoxWish.isChecked();
                            if (holderRef.checkBoxWish.isChecked()) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(getString(R.string.ga_category_manage_info_wish))
                                        .setAction(getString(R.string.ga_action_wish_eval))
                                        .setLabel(item.type + "_" + item.name)
                                        .build());
                                UserInfoConstants.wish_cnt.set(0, UserInfoConstants.wish_cnt.get(0) + 1);
                                Toast.makeText(getActivity(), mContext.getString(R.string.keep), Toast.LENGTH_SHORT).show();
                            } else {
                                UserInfoConstants.wish_cnt.set(0, UserInfoConstants.wish_cnt.get(0) - 1);
                                Toast.makeText(getActivity(), mContext.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(NetworkPutRequest request, int error) {
                            // On failure the checkbox is flipped back to undo the user's toggle.
                            holderRef.checkBoxWish.setChecked(!holderRef.checkBoxWish.isChecked());
                            Toast.makeText(getActivity(), "실패", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            // The name opens the details screen with startActivity, not for a result, so no rating
            // comes back through onActivityResult from this path.
            holder.textView = (TextView) v.findViewById(R.id.item_text_1);
            holder.textView.setText(item.name);
            // Logs the detail-view event, then opens the details screen for this item with a
            // slide-in animation.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_manage_info_eval_page))
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());

                    // The details screen receives only the item id.
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId",item.id);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });

            // The holder's textView is reused here for the info line.
            holder.textView =(TextView)v.findViewById(R.id.item_info);
            // Cleared first because a recycled row would otherwise keep the previous item's text.
            // Comics, and any type not handled below, show an empty line.
            holder.textView.setText("");
            // The info line shows the original publisher for webtoons, the medium for animations
            // and the distribution label for light novels. Each is shown only when present and
            // non-empty.
            if(!item.type.equals("comics")){
                if(item.type.equals("webtoon")){
                    if(item.getOriginalPublisher() != null && item.getOriginalPublisher().length() > 0){
                        holder.textView.setText(item.getOriginalPublisher());
                    }
                }else if(item.type.equals("animation")){
                    if(item.animation_info!= null && item.animation_info.medium != null && item.animation_info.medium.length() > 0)
                        holder.textView.setText(item.animation_info.medium);
                }else if(item.type.equals("lightnovel")){
                    if(item.lightnovel_info != null && item.lightnovel_info.distributed_label != null && item.lightnovel_info.distributed_label.length() > 0)
                        holder.textView.setText(item.lightnovel_info.distributed_label);
                }
            }

            // Animations show one maker, the production company. Other types show the first author
            // and possibly an illustrator.
            if(item.type.equals("animation")) {
                holder.itemMaker2.setVisibility(View.GONE);
                // The production name is shown and linked only when every step of the chain is
                // present and the name is non-empty; otherwise the field is hidden.
                if(item.animation_info != null && item.animation_info.production != null && item.animation_info.production.name != null && item.animation_info.production.name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.animation_info.production.name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_production))
                                    .setAction(getString(R.string.ga_action_list_production))
                                    .setLabel(item.animation_info.production.name)
                                    .build());

                            // Opens a search result list for the production, built from its id,
                            // with the production name as the screen title.
                            Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                            intent.putExtra("url",mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_production_item,item.animation_info.production.id));
                            intent.putExtra("actionbarTitle",item.animation_info.production.name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }
            }else{
                // The first author is shown only when the list is non-empty and the name is
                // non-empty. Tapping it opens a search of that author's items.
                if(item.author != null && item.author.size() > 0 && item.author.get(0).name.length() > 0) {
                    holder.itemMaker1.setVisibility(View.VISIBLE);
                    holder.itemMaker1.setText(item.author.get(0).name);
                    holder.itemMaker1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.author.get(0).name)
                                    .build());

                            Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                            intent.putExtra("url",mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item,item.author.get(0).id));
                            intent.putExtra("actionbarTitle",item.author.get(0).name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker1.setVisibility(View.GONE);
                }
                // The illustrator is shown only when there is no author or their name differs from
                // the first author's. If both are the same name, only the author link appears.
                if(item.illustrator != null && item.illustrator.size() > 0 && (item.author == null || item.author.size() == 0 || !item.illustrator.get(0).name.equals(item.author.get(0).name))) {
                    holder.itemMaker2.setVisibility(View.VISIBLE);
                    holder.itemMaker2.setText(item.illustrator.get(0).name);
                    holder.itemMaker2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(getString(R.string.ga_category_item_info_author))
                                    .setAction(getString(R.string.ga_action_list_author))
                                    .setLabel(item.illustrator.get(0).name)
                                    .build());

                            Intent intent = new Intent(getActivity(),SearchResultActivity.class);
                            intent.putExtra("url",mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_author_item,item.illustrator.get(0).id));
                            intent.putExtra("actionbarTitle",item.illustrator.get(0).name);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                        }
                    });
                } else {
                    holder.itemMaker2.setVisibility(View.GONE);
                }
            }

            // The holder's imageView is reused for the cover image.
            holder.imageView = (ImageView) v.findViewById(R.id.item_image);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_manage_info_eval_page))
                            .setAction(getString(R.string.ga_action_detail_view))
                            .setLabel(item.type + "_" + item.name)
                            .build());

                    // Records which row is opening details so onActivityResult can write the
                    // returned rating back to it.
                    currentPostion = position;
                    Intent i = new Intent(getActivity(), DetailsActivity.class);
                    i.putExtra("itemId",item.id);
                    // Request code 100 is the code onActivityResult checks for.
                    startActivityForResult(i,100);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
            // Loads the cover from item.img with the eval display options into the recycled image
            // view.
            ImageLoader.getInstance().displayImage(item.img, holder.imageView, ImageLoaderSettings.optionsEval, new SimpleImageLoadingListener());

            return v;
        }
    }
}
