/*
 * Holds one URL, converted once from the constructor's string, and maps the answer body onto
 * AuthorRecommendListJson.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendListJson;

/**
 * AuthorRecommendListResponse
 *
 * GET the author recommendations (answer: AuthorRecommendListJson)
 */
public class AuthorRecommendListResponse extends NetworkResponse<AuthorRecommendListJson> {
    URL url;

    public AuthorRecommendListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    /**
     * parsing is package-private, so only classes in this package can call it.
     */
    @Override
    AuthorRecommendListJson parsing(InputStream is) {
        return fromJson(is, AuthorRecommendListJson.class);
    }
}
