/*
 * Shows a list of notices fetched from the server and clears the app's launcher badge each time
 * the screen resumes. onCreate reads the direct flag, builds a custom action bar and requests the
 * notice list. Its success callback stores the result in noticeListJson and only then attaches
 * NotificationAdapter, which reads that field for every row. Each row shows the sender image,
 * colored message, relative time and an optional item image. A tap logs an analytics event, then
 * opens either the notice's link or the item's details screen. The back arrow and the system back
 * key share one exit rule keyed on direct.
 */
package garrator.net.garrator.Notice_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.NoticeListResponse;
import garrator.net.garrator.Network.notice_json.NoticeJson;
import garrator.net.garrator.Network.notice_json.NoticeListJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.details_activity.DetailsActivity;
import garrator.net.garrator.main_activity.MainActivity;

public class NoticeActivity extends AppCompatActivity {
    ActionBar mActionBar;
    LayoutInflater mInflater;
    View mCustomView;
    ImageView mImageView;
    /**
     * Filled only in the success callback; the adapter reads it on every call, so the adapter must
     * not be attached before this is set.
     */
    NoticeListJson noticeListJson;
    ListView listView;
    NotificationAdapter mAdapter;
    /**
     * True when the launching intent carried the extra "direct"; leaving this screen then starts
     * MainActivity instead of only finishing.
     */
    boolean direct;

    /**
     * Used only to send the notice click event from each row's listener.
     */
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GarratorApplication application = (GarratorApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Intent intent = getIntent();
        // A missing extra yields false, so a plain finish on back is the default.
        direct = intent.getBooleanExtra("direct", false);

        setContentView(R.layout.activity_notice);

        // Must be set before initActionBar and the adapter, which both inflate layouts with it.
        mInflater = LayoutInflater.from(this);

        initActionBar();

        listView = (ListView) findViewById(R.id.listview_notice);

        // Runs ImageLoaderSettings setup for this activity before any row displays images through
        // ImageLoader.
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(NoticeActivity.this);

        // The URL is the base server string joined directly with the notification list path; no
        // separator is added here.
        NoticeListResponse noticeListResponse = new NoticeListResponse(
                getString(R.string.garrator_url)
                        + getString(R.string.garrator_api_notification_list));
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(noticeListResponse);
        noticeListResponse.setOnResultListener(new NetworkResponse.OnResultListener<NoticeListJson>() {
            @Override
            public void onSuccess(NetworkResponse networkResponse, NoticeListJson networkJson) {
                // An empty result adds one header row with a placeholder message, and the adapter
                // is still attached with a count of zero.
                if (networkJson.results.size() == 0){
                    TextView textView = (TextView) mInflater.inflate(R.layout.layout_empty_item,null);
                    textView.setText("아직 소식이 없네요 :P");
                    listView.addHeaderView(textView);
                }

                // Store the result before creating the adapter, since getCount and getView read
                // noticeListJson.
                noticeListJson = networkJson;
                mAdapter = new NoticeActivity.NotificationAdapter();
                mAdapter.notifyDataSetChanged();
                listView.setAdapter(mAdapter);
            }

            @Override
            public void onError(NetworkResponse networkResponse, int statusCode) {
                if (Utility.isNormal(NoticeActivity.this))
                    ;
            }
        });

    }

    /**
     * Clears the badge on every return to the foreground, not only on first creation.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        updateIconBadgeCount(getApplicationContext());
    }

    /**
     * Replaces the default title and home icon with the actionbar_noti layout, whose back button
     * follows the same direct rule as onBackPressed.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mCustomView = mInflater.inflate(R.layout.actionbar_noti, null);
        // 뒤로가기 버튼
        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 직접 실행된 경우 메인 액티비티를 새로 띄움
                if (direct) {
                    Intent intent = new Intent(NoticeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
                } else {
                    finish();
                    overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
                }
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);
        // Once set as the custom view, the layout's parent is cast to Toolbar and its content
        // insets are zeroed so the view spans the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * Resets the stored push count to 0, then broadcasts a badge update with count 0 for this
     * package and its launcher activity, so both agree.
     */
    public void updateIconBadgeCount(Context context) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName());
        initPushCount();
        intent.putExtra("badge_count", 0);
        // On API 11 and above, the broadcast also reaches receivers in stopped packages.
        if (Build.VERSION.SDK_INT > 10) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        sendBroadcast(intent);
    }

    /**
     * Queries this app's own MAIN/LAUNCHER activities and returns the first one's class name. With
     * no match it returns an empty string, which is then sent as the badge class name.
     */
    private String getLauncherClassName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String pinName = getPackageName();
        intent.setPackage(pinName);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);

        if (info != null && info.size() > 0) {
            return info.get(0).activityInfo.name;
        }

        return "";
    }

    private void initPushCount() {
        // The preferences file is named by MainActivity's simple class name. apply writes the
        // change in the background.
        SharedPreferences pref = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pushCount", 0);
        editor.apply();
    }

    /**
     * Does not call super; it either opens MainActivity when direct is set or only finishes, both
     * with the same right-exit animation.
     */
    @Override
    public void onBackPressed() {
        if (direct) {
            Intent intent = new Intent(NoticeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
        } else {
            finish();
            overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
        }
    }

    /**
     * Reads rows straight from noticeListJson.results, so it is valid only once that field is set.
     * getItem and getItemId both return the position itself, not the notice.
     */
    class NotificationAdapter extends BaseAdapter {
        public NotificationAdapter() {
        }

        @Override
        public int getCount() {
            return noticeListJson.results.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The holder is stored as the row's tag, yet each call looks up the child views again and
         * overwrites its two fields as it goes.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View View = convertView;
            ViewHolder viewHolder;

            if (View == null) {
                View = mInflater.inflate(R.layout.layout_notice, parent, false);
                viewHolder = new ViewHolder();
                View.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) View.getTag();
            }

            final NoticeJson notice = noticeListJson.results.get(position);

            viewHolder.imageView = (ImageView) View.findViewById(R.id.img_profile);
            // The sender's image comes from notice.from_user.img with the rounded display options.
            ImageLoader.getInstance().displayImage(notice.from_user.img, viewHolder.imageView, ImageLoaderSettings.optionsRound5, new SimpleImageLoadingListener());

            viewHolder.textView = (TextView) View.findViewById(R.id.notice_ment);
            viewHolder.textView.setText(Utility.setColorInMent(notice.ment));

            // created is passed together with the date pattern it is expected to follow.
            String time = Utility.getTimeDifference(notice.created, "yyyy-MM-dd'T'HH:mm:ss");

            // The same holder field now points at the date view, right after the message view was
            // filled.
            viewHolder.textView = (TextView) View.findViewById(R.id.notice_date);
            viewHolder.textView.setText(time);

            viewHolder.imageView = (ImageView) View.findViewById(R.id.img_item);
            // Only the first attached item is used. Its image shows only when that item's img is
            // non-null; otherwise the view is set to GONE and takes no space.
            if (notice.item != null && notice.item.size() > 0 && notice.item.get(0).img != null) {
                // 재사용된 뷰에서 숨겨졌을 수 있으므로 다시 보이게 함
                viewHolder.imageView.setVisibility(android.view.View.VISIBLE);
                ImageLoader.getInstance().displayImage(notice.item.get(0).img, viewHolder.imageView, ImageLoaderSettings.optionsTopRank, new SimpleImageLoadingListener());
            } else
                viewHolder.imageView.setVisibility(android.view.View.GONE);

            // A fresh listener is set on every bind and captures this position's notice, so a
            // recycled row never acts on its old notice.
            View.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    // hasItem guards both the analytics label and the details fallback.
                    boolean hasItem = notice.item != null && notice.item.size() > 0;
                    // The label is the first item's type and name joined by an underscore, so type
                    // A and name B give "A_B"; with no item the label is empty.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_category_personal_recommend_notice))
                            .setAction(getString(R.string.ga_action_notice_click))
                            .setLabel(hasItem ? notice.item.get(0).type
                                    + "_" + notice.item.get(0).name : "")
                            .build());

                    // A non-empty link takes priority and opens in whatever app handles
                    // ACTION_VIEW for that URI. Only when the link is null or empty and an item
                    // exists does the tap open DetailsActivity, with the first item's id as
                    // itemId. With neither, the tap only logs the event.
                    if (notice.link != null && notice.link.length() > 0) {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(notice.link));
                        startActivity(in);
                    } else if (hasItem) {
                        Intent intent = new Intent(NoticeActivity.this, DetailsActivity.class);
                        intent.putExtra("itemId", notice.item.get(0).id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                    }
                }
            });
            return View;
        }

    }

    /**
     * Holder kept in each row's tag; its two fields are reassigned to different child views during
     * getView.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
