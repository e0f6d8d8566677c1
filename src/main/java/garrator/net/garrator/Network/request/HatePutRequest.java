/*
 * Builds a PUT request whose JSON body holds a single is_hate flag. The URL and the body are set
 * once in the constructor.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

public class HatePutRequest extends NetworkPutRequest
{
    URL url;

    public HatePutRequest(String urlString, boolean isHate)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The boolean is printed as true or false, so passing true gives {"is_hate": true}.
        data = "{\"is_hate\": "+ isHate +"}";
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
