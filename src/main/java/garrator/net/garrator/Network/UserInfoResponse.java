/*
 * Holds the URL of a GET request for the signed-in user's info and maps its JSON body to a
 * UserInfoJson. An invalid URL string leaves the URL null.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.userinfo_json.UserInfoJson;

/**
 * UserInfoResponse
 *
 * GET the signed-in user's info (answer: UserInfoJson)
 */
public class UserInfoResponse extends NetworkResponse<UserInfoJson> {
    URL url;

    public UserInfoResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    UserInfoJson parsing(InputStream is) {
        return fromJson(is, UserInfoJson.class);
    }
}
