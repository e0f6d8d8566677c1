/*
 * Serializable record of one recommended entry: title, text, image, like, comment and share
 * counts, an i_like flag, the linked ItemJson and a nested AuthorRecommendJson.
 */
package garrator.net.garrator.Network.author_recommend_json;

import java.io.Serializable;

import garrator.net.garrator.Network.item_json.ItemJson;

public class AuthorRecommendItemJson implements Serializable {
    public int id;

    public String title;

    public String ment;

    public String img;

    public AuthorRecommendJson pro_recommend;

    public boolean i_like;

    public int cnt_like;

    public int cnt_cmt;

    public ItemJson item;

    public int cnt_share;
}
