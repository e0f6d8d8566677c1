/*
 * Keeps one URL made from the constructor's string and turns the answer stream into a
 * CharacterListJson through the inherited fromJson.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import garrator.net.garrator.Network.item_json.CharacterListJson;

/**
 * CharacterListResponse
 *
 * GET an item's characters (answer: CharacterListJson)
 */
public class CharacterListResponse extends NetworkResponse<CharacterListJson> {
    URL url;

    public CharacterListResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    CharacterListJson parsing(InputStream is) {
        return fromJson(is, CharacterListJson.class);
    }
}
