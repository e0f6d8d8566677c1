package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * LikePostRequest
 *
 * Likes what the URL names (a comment, a recommendation, an item of it); the body is empty JSON.
 */
public class LikePostRequest extends NetworkPostRequest {
    URL url;

    public LikePostRequest(String urlString) {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        data = "{}";
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public String getData() {
        return data;
    }
}
