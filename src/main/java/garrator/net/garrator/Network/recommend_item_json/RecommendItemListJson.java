/*
 * Holds one page of items as ItemJson entries with a next string; unlike the other list holders
 * here, it carries no count.
 */
package garrator.net.garrator.Network.recommend_item_json;

import java.util.ArrayList;

import garrator.net.garrator.Network.item_json.ItemJson;

public class RecommendItemListJson // <-- {"next": ..., "results": [{...}, ...]}
{
    public String next;
    public ArrayList<ItemJson> results;
}
