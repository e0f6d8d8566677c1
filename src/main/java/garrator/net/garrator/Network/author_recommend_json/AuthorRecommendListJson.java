/*
 * Serializable page of AuthorRecommendJson results with a total count and a next string.
 */
package garrator.net.garrator.Network.author_recommend_json;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthorRecommendListJson implements Serializable {
    public int count;

    public String next;

    public ArrayList<AuthorRecommendJson> results;
}
