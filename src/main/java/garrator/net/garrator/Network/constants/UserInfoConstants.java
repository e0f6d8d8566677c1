/*
 * Keeps one user's profile in static fields shared across the app. setItemConstants copies a
 * UserInfoJson in, pushing each value onto the front of its list so index 0 is the latest and
 * index 1 the one before; destroyItemConstants resets all of it.
 */
package garrator.net.garrator.Network.constants;

import java.util.ArrayList;

import garrator.net.garrator.Network.userinfo_json.UserInfoJson;

public final class UserInfoConstants {
    //user Json Data ArrayList 0 : recent, 1 : before
    public static int user_id;
    public static ArrayList<String> username = new ArrayList<String>(){};
    public static String user_img = new String();
    public static ArrayList<Integer> friend_cnt = new ArrayList<Integer>(){};
    public static ArrayList<Integer> wish_cnt = new ArrayList<Integer>(){};
    public static ArrayList<Integer> comment_cnt = new ArrayList<Integer>(){};
    public static ArrayList<Integer> rate_cnt = new ArrayList<Integer>(){};
    public static ArrayList<Integer> recommend_cnt = new ArrayList<Integer>(){};
    public static ArrayList<Integer> user_tag_cnt = new ArrayList<Integer>(){};
    public static ArrayList<String> email = new ArrayList<String>(){};
    public static ArrayList<Boolean> is_socialaccount = new ArrayList<Boolean>(){};

    /**
     * Each call inserts at index 0 of every list, shifting older entries right, and nothing here
     * removes them, so each list grows by one per call. Example: usernames "a" then "b" give ["b",
     * "a"]. user_id and user_img keep no history and are simply overwritten.
     */
    public static void setItemConstants(UserInfoJson result){
        user_id = result.id;
        username.add(0, result.username);
        user_img = result.user_img;
        friend_cnt.add(0, result.friend_cnt);
        wish_cnt.add(0, result.wish_cnt);
        comment_cnt.add(0, result.comment_cnt);
        rate_cnt.add(0, result.rate_cnt);
        recommend_cnt.add(0, result.recommend_cnt);
        user_tag_cnt.add(0, result.user_tag_cnt);
        email.add(0, result.email);
        is_socialaccount.add(0, result.is_socialaccount);
    }


    /**
     * Lists are cleared in place, so after this any get(0) on them throws until setItemConstants
     * runs again.
     */
    public static void destroyItemConstants() {
        user_id = 0;
        username.clear();
        user_img = "";
        friend_cnt.clear();
        wish_cnt.clear();
        comment_cnt.clear();
        rate_cnt.clear();
        recommend_cnt.clear();
        user_tag_cnt.clear();
        email.clear();
        is_socialaccount.clear();
    }


}
