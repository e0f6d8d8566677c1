/*
 * Holds the URL of a GET request and turns its JSON body into an ExternalReviewListJson through
 * the base class's Gson helper. If the string is not a valid URL, getURL returns null.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.item_json.ExternalReviewListJson;

/**
 * ExternalReviewListResponse
 *
 * GET an item's external reviews (answer: ExternalReviewListJson)
 */
public class ExternalReviewListResponse extends NetworkResponse<ExternalReviewListJson> {
    URL url;

    public ExternalReviewListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    ExternalReviewListJson parsing(InputStream is) {
        return fromJson(is, ExternalReviewListJson.class);
    }
}
