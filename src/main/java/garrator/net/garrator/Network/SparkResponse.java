package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

/**
 * SparkResponse
 *
 * GET the taste calculation (NetworkSparkResponseModel answers "ok") (answer: String)
 */
public class SparkResponse extends NetworkResponse<String> {
    URL url;

    public SparkResponse(String url) {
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
