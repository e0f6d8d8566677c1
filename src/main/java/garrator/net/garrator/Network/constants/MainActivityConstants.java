/*
 * Process-wide static store for the main screen: personal recommendations keyed by integer,
 * carousel recommendations keyed by string, and three integer lists, all readable and writable
 * from anywhere. destroyMainActivityConstants empties all five collections in place.
 */
package garrator.net.garrator.Network.constants;

import java.util.ArrayList;
import java.util.HashMap;

import garrator.net.garrator.Network.recommend_item_json.CarrouselRecommendItemJson;
import garrator.net.garrator.Network.recommend_item_json.PersonalRecommendItemsJson;

public final class MainActivityConstants {
    //Json Data
    public static HashMap<Integer, PersonalRecommendItemsJson> personalRecommendItems = new HashMap<Integer, PersonalRecommendItemsJson>();
    public static HashMap<String, CarrouselRecommendItemJson> carrouselRecommendItems = new HashMap<String, CarrouselRecommendItemJson>();
    public static ArrayList<Integer> reccmtLikeList = new ArrayList<Integer>(){};

    public static ArrayList<Integer> comment_like_list = new ArrayList<Integer>(){};
    public static ArrayList<Integer> comment_list = new ArrayList<Integer>(){};

    /**
     * Clears rather than reassigns, so any caller holding a reference to one of these collections
     * sees it empty afterwards.
     */
    public static void destroyMainActivityConstants() {
        personalRecommendItems.clear();
        carrouselRecommendItems.clear();

        reccmtLikeList.clear();

        comment_like_list.clear();
        comment_list.clear();
    }
}
