/*
 * Pairs a fixed URL with a parser. The constructor converts the string once through toURL, getURL
 * returns that URL, and parsing reads the answer stream into AuthorPreferJson through fromJson.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.author_prefer_json.AuthorPreferJson;

/**
 * AuthorPreferListResponse
 *
 * GET the preferred authors (answer: AuthorPreferJson)
 */
public class AuthorPreferListResponse extends NetworkResponse<AuthorPreferJson> {
    URL url;

    public AuthorPreferListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    AuthorPreferJson parsing(InputStream is) {
        return fromJson(is, AuthorPreferJson.class);
    }
}
