/*
 * Holds the URL of a GET request and parses its JSON body into a DetailItemJson. The URL is parsed
 * once in the constructor and is null if the string is invalid.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.item_json.DetailItemJson;

/**
 * ItemDetailResponse
 *
 * GET one item's details (answer: DetailItemJson)
 */
public class ItemDetailResponse extends NetworkResponse<DetailItemJson> {
    URL url;

    public ItemDetailResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    DetailItemJson parsing(InputStream is) {
        return fromJson(is, DetailItemJson.class);
    }
}
