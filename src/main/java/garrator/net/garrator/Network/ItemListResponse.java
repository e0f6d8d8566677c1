/*
 * Holds the URL of a GET request for a page of items and maps the JSON body to an ItemListJson
 * with the shared Gson helper.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.item_json.ItemListJson;

/**
 * ItemListResponse
 *
 * GET a page of items (answer: ItemListJson)
 */
public class ItemListResponse extends NetworkResponse<ItemListJson> {
    URL url;

    public ItemListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    ItemListJson parsing(InputStream is) {
        return fromJson(is, ItemListJson.class);
    }
}
