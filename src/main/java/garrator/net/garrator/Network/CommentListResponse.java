/*
 * Converts the given string to a URL once and decodes the answer stream into a CommentListJson
 * with fromJson.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.author_recommend_json.CommentListJson;

/**
 * CommentListResponse
 *
 * GET a page of comments (answer: CommentListJson)
 */
public class CommentListResponse extends NetworkResponse<CommentListJson> {
    URL url;

    public CommentListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    CommentListJson parsing(InputStream is) {
        return fromJson(is, CommentListJson.class);
    }
}
