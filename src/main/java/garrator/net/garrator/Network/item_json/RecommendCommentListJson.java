/*
 * Serializable page of RecommendCommentJson results with a total count and next string.
 */
package garrator.net.garrator.Network.item_json;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendCommentListJson implements Serializable {
    public int count;

    public String next;

    public ArrayList<RecommendCommentJson> results;
}
