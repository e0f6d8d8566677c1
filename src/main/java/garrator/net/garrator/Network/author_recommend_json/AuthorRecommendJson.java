/*
 * Serializable record of one recommendation post: title, text, two image strings, name and job,
 * creation string, like, comment and share counts, an i_like flag and a list of AuthorDetailJson.
 */
package garrator.net.garrator.Network.author_recommend_json;

import java.io.Serializable;
import java.util.ArrayList;

import garrator.net.garrator.Network.item_json.AuthorDetailJson;

public class AuthorRecommendJson implements Serializable {
    public int id;

    public String title;

    public String ment;

    public String img;

    public String card_img;

    public String name;

    public String job;

    public String created;

    public boolean i_like;

    public int cnt_like;

    public int cnt_cmt;

    public int cnt_share;

    /**
     * A list, so one post can carry several AuthorDetailJson entries.
     */
    public ArrayList<AuthorDetailJson> author;

    public String profile_img;
}
