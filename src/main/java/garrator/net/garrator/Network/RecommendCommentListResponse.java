/*
 * Holds the URL of a GET request for a page of recommendation comments and maps its JSON body,
 * read as UTF-8, to a RecommendCommentListJson. An invalid URL string leaves the URL null.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.item_json.RecommendCommentListJson;

/**
 * RecommendCommentListResponse
 *
 * GET a page of recommendation comments (answer: RecommendCommentListJson)
 */
public class RecommendCommentListResponse extends NetworkResponse<RecommendCommentListJson> {
    URL url;

    public RecommendCommentListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    RecommendCommentListJson parsing(InputStream is) {
        return fromJson(is, RecommendCommentListJson.class);
    }
}
