/*
 * Stores one URL built from its string argument and parses the answer stream into a
 * ServerStatusJson through fromJson.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.session_json.ServerStatusJson;

/**
 * CheckServerResponse
 *
 * GET the server's status (answer: ServerStatusJson)
 */
public class CheckServerResponse extends NetworkResponse<ServerStatusJson> {
    URL url;

    public CheckServerResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    ServerStatusJson parsing(InputStream is) {
        return fromJson(is, ServerStatusJson.class);
    }
}
