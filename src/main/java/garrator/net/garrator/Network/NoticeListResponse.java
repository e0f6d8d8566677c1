/*
 * Holds the URL of a GET request for a page of notices and maps its JSON body, read as UTF-8, to a
 * NoticeListJson.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.notice_json.NoticeListJson;

/**
 * NoticeListResponse
 *
 * GET a page of notices (answer: NoticeListJson)
 */
public class NoticeListResponse extends NetworkResponse<NoticeListJson> {
    URL url;

    public NoticeListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    NoticeListJson parsing(InputStream is) {
        return fromJson(is, NoticeListJson.class);
    }
}
