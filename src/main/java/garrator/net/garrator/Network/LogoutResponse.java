/*
 * Holds the URL of the logout GET request and maps the JSON answer to a LogoutJson. An invalid URL
 * string leaves the URL null.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.logout_json.LogoutJson;

/**
 * LogoutResponse
 *
 * GET logout (answer: LogoutJson)
 */
public class LogoutResponse extends NetworkResponse<LogoutJson> {
    URL url;

    public LogoutResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    LogoutJson parsing(InputStream is) {
        return fromJson(is, LogoutJson.class);
    }
}
