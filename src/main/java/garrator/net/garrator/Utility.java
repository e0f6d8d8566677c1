/*
 * Static helpers shared across the app's screens, covering layout, text styling, Korean grammar,
 * time display and connectivity checks. addTagViews wraps a row of measured views into lines no
 * wider than a given width, and setClickableMaker feeds it clickable name labels that log an
 * analytics event and open a search screen. The ment methods turn marker characters in a string
 * into coloured or bold spans and delete the markers. isNormal checks the device network, then
 * starts checkingSystem, which asks the server for its status. checkingSystem keeps an error flag
 * in SecurePreferences and uses popupDisconnected to stop the app when either check fails.
 */
package garrator.net.garrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import garrator.net.garrator.Network.CheckServerResponse;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.item_json.NameJson;
import garrator.net.garrator.Network.session_json.ServerStatusJson;
import garrator.net.garrator.login_activity.SplashActivity;
import garrator.net.garrator.main_activity.MainActivity;
import garrator.net.garrator.search_activity.SearchResultActivity;

public class Utility {

    /**
     * Six colours read by index in setChangingColorInMent, marker by marker, from 0 for '<' to 5
     * for '&'. Because the array is public and mutable, changing an entry changes the colours of
     * later calls. It must hold at least six strings that Color.parseColor accepts.
     */
    public static String[] colorString1 = new String[]{"#1f9eaf", "#55b35f", "#337ea7", "#dc808e", "#e8b36a", "#98368e" };

    /**
     * 뷰들을 줄 단위로 나누어 동적 배치
     * @param parentView parentview
     * @param container 배치할 뷰 목록
     * @param context context
     * @param containerWidth container width
     * @param gravity left & right gravity
     */
    public static void addTagViews(LinearLayout parentView, View[] container, Context context, int containerWidth, int gravity) {
        // The parent is cleared first, so each call rebuilds every row from scratch instead of
        // adding to rows from an earlier call.
        parentView.removeAllViews();
        parentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout newLL =  new LinearLayout(context);
        newLL.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newLL.setGravity(gravity);
        newLL.setOrientation(LinearLayout.HORIZONTAL);
        // Running width of the row being filled. It is compared with containerWidth to decide when
        // to start a new row.
        int viewWidth = 0;

        for (int i = 0; i < container.length; i++){
            // measure(0, 0) passes an UNSPECIFIED measure spec in both directions, so
            // getMeasuredWidth returns the view's natural width before it is laid out.
            container[i].measure(0, 0);
            LinearLayout.LayoutParams layoutparmas = new LinearLayout.LayoutParams(container[i].getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            viewWidth = viewWidth + container[i].getMeasuredWidth();
            // Widths 120, 120 and 100 with containerWidth 300 trace as follows. The total goes
            // 120, 240, then 340, which reaches the limit. The row holding the first two views is
            // committed, and the third view starts a new row with the total reset to 100. Because
            // the test is >=, a view that makes the total exactly equal to the width also moves to
            // the next row.
            if (viewWidth >= containerWidth){
                parentView.addView(newLL);
                newLL = new LinearLayout(context);
                newLL.setLayoutParams(new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                newLL.setOrientation(LinearLayout.HORIZONTAL);
                newLL.setGravity(gravity);
                newLL.addView(container[i]);
                viewWidth = container[i].getMeasuredWidth();
            } else {
                newLL.addView(container[i]);
            }
        }
        // The last row is still open when the loop ends, so it is added here.
        parentView.addView(newLL);
    }

    /**
     * Inputstream to String
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String result = "";
        String line = "";
        // readLine strips line terminators, and the lines are joined with no separator, so "a\nb"
        // becomes "ab". An empty stream gives "".
        while((line = bufferedReader.readLine()) != null)
            result += line;

        // The stream is closed here, so callers must not read from it after this method returns.
        inputStream.close();
        return result;

    }

    /**
     * 텍스트 색변경
     * @param sp 원본
     * @param colorWordList 색변경된 위치 정보
     * @param color 색
     */
    public static void setColorWordInText(SpannableStringBuilder sp, HashMap<Integer, Integer> colorWordList, int color){
        // Each key is a span start and its value is the exclusive end, so the entry 0 -> 3 colours
        // characters 0 to 2. Every range gets its own new span object.
        for(Integer key : colorWordList.keySet()){
            sp.setSpan(new ForegroundColorSpan(color), key, colorWordList.get(key), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 멘트 텍스트 컬러 설정
     * @param ment 입력된 멘트
     * @return 결과
     */
    public static SpannableStringBuilder setColorInMent(String ment)
    {
        SpannableStringBuilder sp = new SpannableStringBuilder(ment);
        // Marker pairs are handled one kind at a time in this order: '<' with '>', then '@', '#'
        // and '[' with ']'. The opening marker is deleted before the closing one is searched for.
        // That makes the found index the exclusive span end. For "a<bc>d", '<' at 1 is deleted to
        // give "abc>d", '>' is found at 3, span [1,3) covers "bc", and deleting '>' leaves "abcd".
        while(sp.toString().contains("<")) {
            int colorStartPoint = sp.toString().indexOf("<");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf(">");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7683")), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        // Spans set in an earlier pass move with the text when later markers before them are
        // deleted. In "@a@<b>", the '<' pass gives span [3,4) on "b", and deleting both '@' shifts
        // that span to [1,2).
        while(sp.toString().contains("@")) {
            int colorStartPoint = sp.toString().indexOf("@");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf("@");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#317dd9")), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        while(sp.toString().contains("#")) {
            int colorStartPoint = sp.toString().indexOf("#");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf("#");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#59b28f")), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        // Square brackets are the last pair handled. The returned builder holds the plain text
        // with no markers and one colour span for each marked range.
        while(sp.toString().contains("[")) {
            int colorStartPoint = sp.toString().indexOf("[");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf("]");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#337ab7")), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        return sp;
    }

    /**
     * 멘트 텍스트 컬러 설정
     * @param ment 입력된 멘트
     * @return 결과
     */
    public static SpannableStringBuilder setChangingColorInMent(String ment)
    {
        // This method follows the same delete-then-span steps as setColorInMent but knows six
        // markers. Each marker's colour comes from colorString1 instead of a fixed value.
        SpannableStringBuilder sp = new SpannableStringBuilder(ment);
        while(sp.toString().contains("<")) {
            int colorStartPoint = sp.toString().indexOf("<");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf(">");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorString1[0])), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        while(sp.toString().contains("@")) {
            int colorStartPoint = sp.toString().indexOf("@");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf("@");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorString1[1])), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        while(sp.toString().contains("#")) {
            int colorStartPoint = sp.toString().indexOf("#");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf("#");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorString1[2])), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        while(sp.toString().contains("[")) {
            int colorStartPoint = sp.toString().indexOf("[");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf("]");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorString1[3])), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        // '*' and '&' pairs are recognised only by this method. setColorInMent and setBoldInMent
        // leave them in the text.
        while(sp.toString().contains("*")) {
            int colorStartPoint = sp.toString().indexOf("*");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf("*");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorString1[4])), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        while(sp.toString().contains("&")) {
            int colorStartPoint = sp.toString().indexOf("&");
            sp.delete(colorStartPoint, colorStartPoint+1);
            int colorEndPoint = sp.toString().indexOf("&");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorString1[5])), colorStartPoint, colorEndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(colorEndPoint, colorEndPoint+1);
        }
        return sp;
    }

    /**
     * 멘트 텍스트 Bold 설정
     * @param ment 입력된 멘트
     * @return 결과
     */
    public static SpannableStringBuilder setBoldInMent(String ment)
    {
        SpannableStringBuilder sp = new SpannableStringBuilder(ment);
        // 하나의 span은 한 구간에만 붙으므로 구간마다 wrap해서 사용
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // The markers and their processing order are the same as in setColorInMent, so a string
        // can be passed to either method and the same ranges are marked.
        while(sp.toString().contains("<")) {
            int StartPoint = sp.toString().indexOf("<");
            sp.delete(StartPoint, StartPoint+1);
            int EndPoint = sp.toString().indexOf(">");
            sp.setSpan(CharacterStyle.wrap(bss), StartPoint, EndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(EndPoint, EndPoint+1);
        }
        while(sp.toString().contains("@")) {
            int StartPoint = sp.toString().indexOf("@");
            sp.delete(StartPoint, StartPoint+1);
            int EndPoint = sp.toString().indexOf("@");
            sp.setSpan(CharacterStyle.wrap(bss), StartPoint, EndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(EndPoint, EndPoint+1);
        }
        while(sp.toString().contains("#")) {
            int StartPoint = sp.toString().indexOf("#");
            sp.delete(StartPoint, StartPoint+1);
            int EndPoint = sp.toString().indexOf("#");
            sp.setSpan(CharacterStyle.wrap(bss), StartPoint, EndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(EndPoint, EndPoint+1);
        }
        while(sp.toString().contains("[")) {
            int StartPoint = sp.toString().indexOf("[");
            sp.delete(StartPoint, StartPoint+1);
            int EndPoint = sp.toString().indexOf("]");
            sp.setSpan(CharacterStyle.wrap(bss), StartPoint, EndPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.delete(EndPoint, EndPoint+1);
        }
        return sp;
    }

    /**
     * 날짜 및 시간형태 파싱
     * @param time 날짜 or 시간
     * @param pattern 입력된 포맷
     * @return 시간차이
     */
    public static String getTimeDifference(String time, String pattern){
        String timeDiff = "";
        // SimpleDateFormat parses with the device's default locale and time zone, so the input
        // time is read as local time.
        DateFormat formatter = new SimpleDateFormat(pattern);
        try {
            Date nowDate = formatter.parse(time);
            Date currentDate = new Date();
            // Elapsed milliseconds from the parsed time to now. A time in the future gives a
            // negative value, which falls through to "방금 전".
            long diff = currentDate.getTime() - nowDate.getTime();
            long diffSeconds = diff / 1000;
            long diffMinutes = diff / (60 * 1000);
            long diffHours = diff / (60 * 60 * 1000);
            long diffDays = diff / (60 * 60 * 24 * 1000);

            // Integer division truncates, so only the largest non-zero unit is shown. A diff of 90
            // minutes gives 0 days and 1 hour, which yields "1시간 전". Anything under 60 seconds
            // gives "방금 전".
            if (diffDays > 0)
                timeDiff = String.valueOf(diffDays)+"일 전";
            else if (diffHours > 0)
                timeDiff = String.valueOf(diffHours)+"시간 전";
            else if (diffMinutes > 0)
                timeDiff = String.valueOf(diffMinutes)+"분 전";
            else
                timeDiff = "방금 전";

        } catch (ParseException e) {
            // If the text does not match the pattern, the stack trace is printed and the method
            // returns the empty string it started with.
            e.printStackTrace();
        }
        return timeDiff;
    }

    /**
     * 조사처리
     * @param str 스트링
     * @param josa 조사
     * @return 결과물
     */
    public static String getJosa(String str, String josa){
        // An empty word gets an empty result, with no particle added.
        if (str.length() == 0) {
            return "";
        }
        // The offset of the last character from the start of the Unicode Hangul syllable block,
        // U+AC00. Within that block, each group of 28 syllables shares an initial and vowel, and
        // offset % 28 is the index of the final consonant, where 0 means none.
        int code = str.codePointAt(str.length() - 1) - 0xAC00;

        // hasCode is true only for a Hangul syllable that ends in a final consonant. For "가" the
        // offset is 0 and 0 % 28 is 0, so the result is false. For "각" the offset is 1, so the
        // result is true. Non-Hangul endings such as digits or Latin letters fall outside 0..11171
        // and count as false.
        boolean hasCode = (code < 0 || code > 11171) ? false : (code % 28 == 0) ? false : true;
        // Either form of a particle pair may be passed in. The form that fits the word's last
        // syllable is chosen, so getJosa("각", "를") returns "각을".
        if (josa.equals("을") || josa.equals("를")) {
            return str + (hasCode ? "을" : "를");
        } else if (josa.equals("이") || josa.equals("가")) {
            return str + (hasCode ? "이" : "가");
        } else if (josa.equals("은") || josa.equals("는")) {
            return str + (hasCode ? "은" : "는");
        } else if (josa.equals("와") || josa.equals("과")){
            return str + (hasCode ? "과" : "와");
        }
        // Particles not listed above are appended unchanged.
        return str + josa;
    }

    public static boolean isExistNewNotice(Context context){
        // Reads the preferences file named after MainActivity's simple class name, in mode 0. A
        // missing "pushCount" counts as 0, which means no new notice.
        SharedPreferences sharedPreferences = context.getSharedPreferences(MainActivity.class.getSimpleName(), 0);
        int pushCount = sharedPreferences.getInt("pushCount", 0);
        return pushCount > 0;
    }

    /**
     * A true result only means some network is CONNECTED. The server check started by
     * checkingSystem runs asynchronously and may still show the closing dialog later.
     */
    public static boolean isNormal(final Activity activity){
        boolean connectionNetwork = false;
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 21 and above enumerate Network objects. Older versions use getAllNetworkInfo. Either
        // way, the first CONNECTED entry ends the search.
        if (Build.VERSION.SDK_INT >= 21){
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network mNetwork : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    connectionNetwork = true;
                    break;
                }
            }
        } else {
            if (connectivityManager != null) {
                NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
                if (netInfoArray != null) {
                    for (NetworkInfo netInfo : netInfoArray) {
                        if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                            connectionNetwork = true;
                            break;
                        }
                    }
                }
            }
        }

        if (connectionNetwork) {
            checkingSystem(activity);
            return true;
        } else {
            // With no connected network, a non-cancelable dialog is shown, and its button closes
            // the app's task.
            popupDisconnected(activity, R.string.alert_ment_network_error);
            return false;
        }
    }

    public static void checkingSystem(final Activity activity){
        // The "status" key in this store holds "error" after a failed check. A later successful
        // check clears it and recreates the screen.
        final SecurePreferences preferences = new SecurePreferences(activity,"login","SecretKey", true);

        CheckServerResponse checkServerResponse = new CheckServerResponse(activity.getString(R.string.garrator_url)+activity.getString(R.string.garrator_api_check));
        NetworkResponseModel.getInstance(activity).getNetworkData(checkServerResponse);
        checkServerResponse.setOnResultListener(new NetworkResponse.OnResultListener<ServerStatusJson>() {
            @Override
            public void onSuccess(NetworkResponse request, ServerStatusJson result) {
                // When the server reports a healthy status and an earlier check left the error
                // flag, the flag is removed and the activity is recreated so it reloads. When no
                // flag is present, nothing happens.
                if (result.status){
                    if (preferences.getString("status") != null) {
                        if ("error".equals(preferences.getString("status"))){
                            preferences.removeValue("status");
                            activity.recreate();
                        }
                    }
                } else {
                    preferences.put("status", "error");
                    // The message depends on the screen. SplashActivity gets the server-checking
                    // message and every other activity gets the connection-broken one, but both
                    // dialogs close the app.
                    if (activity.getClass() == SplashActivity.class){
                        popupDisconnected(activity, R.string.alert_ment_server_checking);
                    } else {
                        popupDisconnected(activity, R.string.alert_ment_connect_broken);
                    }
                }
            }

            @Override
            public void onError(NetworkResponse request, int errorMsg) {
                // A failed request is handled like a bad status: the error flag is stored so the
                // next successful check recreates the screen.
                preferences.put("status", "error");
                if (activity.getClass() == SplashActivity.class){
                    popupDisconnected(activity, R.string.alert_ment_server_checking);
                } else {
                    popupDisconnected(activity, R.string.alert_ment_connect_broken);
                }
            }
        });
    }

    /**
     * error is a string resource id used as the dialog message. The dialog cannot be cancelled,
     * and its only button calls finishAffinity, which finishes this activity and the ones below it
     * in the same task.
     */
    public static void popupDisconnected(final Activity activity, int error){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
        alt_bld.setMessage(error)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.finishAffinity(activity);
                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    public static void setClickableMaker(final Context context, final LinearLayout llWrapper,
                                         ArrayList<NameJson> makers, float textSize, final String type, int llWidth){
        // The application object must be a GarratorApplication, or this cast throws.
        GarratorApplication application = (GarratorApplication) context.getApplicationContext();
        final Tracker tracker = application.getDefaultTracker();

        // One label per maker, in list order. The array is filled by index as cnt advances and
        // then passed to addTagViews.
        TextView[] getWordLists = new TextView[makers.size()];
        int cnt = 0;

        for (final NameJson maker : makers){
            TextView textView = new TextView(context);
            // Every name except the last gets a trailing ", " so the wrapped labels read as one
            // comma-separated list.
            if (cnt == makers.size()-1){
                textView.setText(maker.name);
            } else {
                textView.setText(maker.name+", ");
            }
            textView.setTextColor(context.getResources().getColor(R.color.skyblue));
            // textSize is taken in pixels, not scaled units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SearchResultActivity.class);
                    // A type of "animation" logs a production event and opens the production
                    // search URL for maker.id. Any other type logs an author event and opens the
                    // author URL. type must not be null, because equals is called on it at click
                    // time.
                    if (type.equals("animation")){
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(context.getString(R.string.ga_category_item_info_production))
                                .setAction(context.getString(R.string.ga_action_list_production))
                                .setLabel(maker.name)
                                .build());
                        intent.putExtra("url", context.getString(R.string.garrator_url)+context.getString(R.string.garrator_api_production_item, maker.id));
                        intent.putExtra("gaCategory", context.getString(R.string.ga_category_item_info_production));
                    } else {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(context.getString(R.string.ga_category_item_info_author))
                                .setAction(context.getString(R.string.ga_action_list_author))
                                .setLabel(maker.name)
                                .build());
                        intent.putExtra("url", context.getString(R.string.garrator_url)+context.getString(R.string.garrator_api_author_item, maker.id));
                        intent.putExtra("gaCategory", context.getString(R.string.ga_category_item_info_author));
                    }
                    // These extras are set for both branches. SearchResultActivity gets the
                    // maker's name as its action bar title and a shared analytics action.
                    intent.putExtra("actionbarTitle", maker.name);
                    intent.putExtra("gaAction", context.getString(R.string.ga_action_detail_view));
                    context.startActivity(intent);
                }
            });
            getWordLists[cnt] = textView;
            cnt++;
        }
        // The labels are wrapped into rows no wider than llWidth, and 3 is passed as the gravity
        // for every row.
        addTagViews(llWrapper, getWordLists, context, llWidth, 3);
    }
}
