/*
 * Holds one rating record: an id, wish and social-recommend flags, a social comment, a float score
 * and a modified string.
 */
package garrator.net.garrator.Network.rated_json;

public class RatingJson
{
    public int id;
    public boolean is_wish;
    public boolean is_socialrec;
    public String social_comment;
    public float value;
    public String modified;
}
