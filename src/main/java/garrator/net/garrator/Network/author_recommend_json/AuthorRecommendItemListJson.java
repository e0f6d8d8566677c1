/*
 * A page of AuthorRecommendItemJson results with a total count and a next string.
 */
package garrator.net.garrator.Network.author_recommend_json;

import java.util.ArrayList;

public class AuthorRecommendItemListJson {
    public int count;

    public String next;

    public ArrayList<AuthorRecommendItemJson> results;
}
