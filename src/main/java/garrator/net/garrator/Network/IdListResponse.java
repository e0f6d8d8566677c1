package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.userinfo_json.IdListJson;

/**
 * IdListResponse
 *
 * GET a list of ids (e.g. liked comments) (answer: IdListJson)
 */
public class IdListResponse extends NetworkResponse<IdListJson> {
    URL url;

    public IdListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    IdListJson parsing(InputStream is) {
        return fromJson(is, IdListJson.class);
    }
}
