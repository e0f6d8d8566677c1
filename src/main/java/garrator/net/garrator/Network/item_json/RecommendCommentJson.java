/*
 * Serializable rated comment: id, float value, comment text, creation string, like count and the
 * UserInfoJson of its writer.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

import garrator.net.garrator.Network.userinfo_json.UserInfoJson;

public class RecommendCommentJson implements Serializable {
    public int id;

    public float value;

    public String social_comment;

    public String created;

    public int cnt_like;

    public UserInfoJson user;
}
