/*
 * Serializable rating record: id, float value, wish and hate flags, modified string, social
 * recommendation flag, comment and like count.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;

public class MyRatingJson implements Serializable {
    public int id;

    public boolean is_wish;

    public float value;

    public String modified;

    public boolean is_socialrec;

    public String social_comment;

    public int cnt_like;

    public boolean is_hate;
}
