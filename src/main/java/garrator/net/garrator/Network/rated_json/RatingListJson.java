/*
 * Holds one page of rating records: a count, a next string and the RatingJson entries.
 */
package garrator.net.garrator.Network.rated_json;

import java.util.ArrayList;

public class RatingListJson
{
    public int count;
    public String next;
    public ArrayList<RatingJson> results;
}
