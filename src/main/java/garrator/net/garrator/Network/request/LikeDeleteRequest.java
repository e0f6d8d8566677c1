package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * LikeDeleteRequest
 *
 * Takes back a like on what the URL names.
 */
public class LikeDeleteRequest extends NetworkDeleteRequest {
    URL url;

    public LikeDeleteRequest(String urlString) {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public URL getURL() {
        return url;
    }
}
