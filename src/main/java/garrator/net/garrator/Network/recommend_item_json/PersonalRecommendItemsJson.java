/*
 * Holds a titled group of items, plus a more_title and a more_api string that go with it; it is
 * Serializable, so ItemJson must be Serializable too for it to serialize.
 */
package garrator.net.garrator.Network.recommend_item_json;

import java.io.Serializable;
import java.util.ArrayList;

import garrator.net.garrator.Network.item_json.ItemJson;

public class PersonalRecommendItemsJson implements Serializable
{
    public String title;
    public String more_title;
    public String more_api;
    public ArrayList<ItemJson> items;
}
