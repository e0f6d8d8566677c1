/*
 * Builds a PUT request whose JSON body holds a single is_wish flag. The URL and the body are fixed
 * in the constructor.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

public class WishPutRequest extends NetworkPutRequest
{
    URL url;

    public WishPutRequest(String urlString, boolean isWish)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The boolean prints as true or false, so passing false gives {"is_wish": false}.
        data = "{\"is_wish\": "+ isWish +"}";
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
