package garrator.net.garrator.Network.request;

/**
 * LikeDeleteRequest
 *
 * Takes back a like on what the URL names: a DeleteRequest under the name the like screens use.
 */
public class LikeDeleteRequest extends DeleteRequest {
    public LikeDeleteRequest(String urlString) {
        super(urlString);
    }
}
