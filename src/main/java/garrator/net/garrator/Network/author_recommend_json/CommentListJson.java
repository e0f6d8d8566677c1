/*
 * A page of CommentJson results with a count and next string.
 */
package garrator.net.garrator.Network.author_recommend_json;

import java.util.ArrayList;

public class CommentListJson {
    public int count;

    public String next;

    public ArrayList<CommentJson> results;
}
