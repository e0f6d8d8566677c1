package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

/**
 * PersonalRecommendResponse
 *
 * GET the personal recommendation rows (the raw body; the caller parses it) (answer: String)
 */
public class PersonalRecommendResponse extends NetworkResponse<String> {
    URL url;

    public PersonalRecommendResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    String parsing(InputStream is) {
        return readText(is);
    }
}
