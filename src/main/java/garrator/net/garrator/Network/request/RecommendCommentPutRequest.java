/*
 * Builds a PUT request whose JSON body holds the social_comment text. The constructor parses the
 * URL and serializes the body into the inherited data field. The getters then return those values
 * as stored.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCommentPutRequest extends NetworkPutRequest
{
    URL url;

    public RecommendCommentPutRequest(String urlString, String sns_comment)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // JSONObject escapes the text; a null comment removes the key, which sends {} and not a
        // JSON null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("social_comment", sns_comment);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public String getData() {
        return data;
    }

}
