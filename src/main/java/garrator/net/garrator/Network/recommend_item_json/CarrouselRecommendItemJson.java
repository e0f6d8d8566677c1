/*
 * Pairs a title with one carousel item; because it is Serializable, serializing it also needs
 * CarrouselItemJson to be Serializable.
 */
package garrator.net.garrator.Network.recommend_item_json;

import java.io.Serializable;

import garrator.net.garrator.Network.item_json.CarrouselItemJson;

public class CarrouselRecommendItemJson implements Serializable
{
    public String title;
    public CarrouselItemJson item;
}
