package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * DeleteRequest
 *
 * Deletes what the URL names (a comment, a like).
 */
public class DeleteRequest extends NetworkDeleteRequest {
    URL url;

    public DeleteRequest(String urlString) {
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
