/*
 * Builds a POST request that carries a registration token under registration_id. The URL and the
 * body are both fixed in the constructor, and the getters return them as stored.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

public class GcmPostRequest extends NetworkPostRequest
{
    URL url;

    public GcmPostRequest(String urlString, String regToken)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A null token is concatenated as the text null inside the quotes, which gives a string
        // and not a JSON null.
        data = "{\"registration_id\":\""+regToken+"\"}"; // x = {"registration_id":"qwer"}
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
