/*
 * Builds a POST request whose JSON body holds one desc key with the report text. The URL and the
 * body are set once in the constructor, and the getters return them.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPostRequest extends NetworkPostRequest
{
    URL url;

    public ReportPostRequest(String urlString, String desc)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // JSONObject escapes the description; a null desc drops the key, which gives {}.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("desc", desc);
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
