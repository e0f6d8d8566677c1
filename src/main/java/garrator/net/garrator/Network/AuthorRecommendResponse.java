/*
 * Fixes the URL at construction through toURL and, when given the answer stream, builds an
 * AuthorRecommendItemListJson from it with fromJson.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendItemListJson;

/**
 * AuthorRecommendResponse
 *
 * GET one author recommendation with its items (answer: AuthorRecommendItemListJson)
 */
public class AuthorRecommendResponse extends NetworkResponse<AuthorRecommendItemListJson> {
    URL url;

    /**
     * The string is converted once here, and getURL returns the same URL object each time it is
     * called.
     */
    public AuthorRecommendResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    AuthorRecommendItemListJson parsing(InputStream is) {
        return fromJson(is, AuthorRecommendItemListJson.class);
    }
}
