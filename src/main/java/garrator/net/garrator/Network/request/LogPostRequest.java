/*
 * Builds a POST request whose JSON body holds three keys: title, url and type. The constructor
 * parses the target URL, puts the three arguments into one JSONObject and stores its text in the
 * inherited data field. getURL and getData then return those values.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPostRequest extends NetworkPostRequest
{
    URL url;

    public LogPostRequest(String urlString, String title, String webviewUrl, String nonOrOld)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // JSONObject drops any key whose value is null, so a call with a null webviewUrl sends
        // only title and type.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("url", webviewUrl);
            jsonObject.put("type", nonOrOld);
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
