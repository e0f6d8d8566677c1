/*
 * Serializable record of one user's profile: id, username, email, two image strings, six integer
 * counters and two boolean flags, all public with no logic.
 */
package garrator.net.garrator.Network.userinfo_json;

import java.io.Serializable;

@SuppressWarnings("all")
public class UserInfoJson implements Serializable {
    public int id;
    public String username;
    public String email;
    public String img;
    public int wish_cnt;
    public int rate_cnt;
    public int comment_cnt;
    public int recommend_cnt;
    public int friend_cnt;
    public int user_tag_cnt;
    public String user_img;
    public boolean is_socialaccount;
    public boolean is_calculated;
}
