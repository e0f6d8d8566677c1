/*
 * Builds a PUT request whose JSON body sets or clears the username key. The URL and the body are
 * built once in the constructor, and the getters return them.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknamePutRequest extends NetworkPutRequest
{
    URL url;

    public NicknamePutRequest(String urlString, String username)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A null username is written as a literal JSON null by hand, because JSONObject.put with
        // null would remove the key and leave {}.
        if(username==null)
            data = "{\"username\":null}";
        else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", username);
                data = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
