package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.meta_json.MetaJson;

/**
 * MetaInfoResponse
 *
 * GET the rating summary of the taste screen (answer: MetaJson)
 */
public class MetaInfoResponse extends NetworkResponse<MetaJson> {
    URL url;

    public MetaInfoResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    MetaJson parsing(InputStream is) {
        return fromJson(is, MetaJson.class);
    }
}
