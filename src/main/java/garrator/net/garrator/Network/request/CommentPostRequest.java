/*
 * Builds a POST request whose body is a JSON object with one content key that holds the comment
 * text. The constructor parses the URL and serializes the body into the inherited data field once.
 * getURL and getData then return those two values unchanged.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPostRequest extends NetworkPostRequest
{
    URL url;

    public CommentPostRequest(String urlString, String comment)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            // JSONObject escapes quotes in the text, so "say hi" gives {"content":"say hi"}; a
            // null comment makes put drop the key, which gives {}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", comment);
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
