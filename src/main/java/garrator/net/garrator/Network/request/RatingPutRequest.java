/*
 * Builds a PUT request whose JSON body holds a single value key for the rating. Both the URL and
 * the body are fixed in the constructor.
 */
package garrator.net.garrator.Network.request;

import java.net.MalformedURLException;
import java.net.URL;

public class RatingPutRequest extends NetworkPutRequest
{
    URL url;

    public RatingPutRequest(String urlString, Float rate)
    {
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A null rate sends a JSON null; any other value uses Float.toString, so 3.5f gives
        // {"value": 3.5} and 4f gives {"value": 4.0}.
        if(rate==null)
            data = "{\"value\":null}";
        else
            data = "{\"value\": "+ rate +"}";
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
