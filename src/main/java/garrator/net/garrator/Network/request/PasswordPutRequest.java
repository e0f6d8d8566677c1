/*
 * Builds a PUT request that carries three password fields as JSON: old_password, new_password and
 * re_password. The constructor parses the URL and serializes the three values into the inherited
 * data field. getURL and getData return them unchanged.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordPutRequest extends NetworkPutRequest
{
    URL url;

    public PasswordPutRequest(String urlString, String old_pw, String new_pw, String re_new_pw)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Each value goes through JSONObject, so quotes or backslashes in a password are escaped;
        // any argument that is null drops its key from the body.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("old_password", old_pw);
            jsonObject.put("new_password", new_pw);
            jsonObject.put("re_password", re_new_pw);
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
