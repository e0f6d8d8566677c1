/*
 * Holds the URL of a GET request for an item's staff and maps the JSON body to a StaffListJson
 * through the shared Gson helper.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.staff_json.StaffListJson;

/**
 * StaffListResponse
 *
 * GET an item's staff (answer: StaffListJson)
 */
public class StaffListResponse extends NetworkResponse<StaffListJson> {
    URL url;

    public StaffListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    StaffListJson parsing(InputStream is) {
        return fromJson(is, StaffListJson.class);
    }
}
