/*
 * Builds a PUT request whose JSON body sets the is_socialrec flag. The constructor parses the URL
 * and serializes the flag through JSONObject into the inherited data field. getURL and getData
 * return those values.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPutRequest extends NetworkPutRequest
{
    URL url;
    Boolean isRecommend = true;

    public RecommendPutRequest(String urlString, boolean isRecommend)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The boolean is autoboxed and written as a JSON literal, so false gives
            // {"is_socialrec":false}.
            jsonObject.put("is_socialrec", isRecommend);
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
