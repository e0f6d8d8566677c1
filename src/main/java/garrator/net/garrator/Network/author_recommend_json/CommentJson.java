/*
 * One comment: id, text, creation string, like count and the UserInfoJson of its writer.
 */
package garrator.net.garrator.Network.author_recommend_json;

import garrator.net.garrator.Network.userinfo_json.UserInfoJson;

public class CommentJson {
    public int id;

    public String content;

    public String created;

    public int cnt_like;

    public UserInfoJson user;
}
