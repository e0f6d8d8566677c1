/*
 * Holds the URL of a GET request whose JSON body is an object of genres, and parses that body into
 * a map from genre number to GenreJson.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import garrator.net.garrator.Network.tag_json.GenreJson;

/**
 * GenreResponse
 *
 * GET the genres, by number (answer: HashMap<Integer, GenreJson>)
 */
public class GenreResponse extends NetworkResponse<HashMap<Integer, GenreJson>> {
    URL url;

    public GenreResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    HashMap<Integer, GenreJson> parsing(InputStream is) {
        // The anonymous TypeToken subclass keeps the generic types at runtime, so Gson builds
        // Integer keys and GenreJson values instead of its default map types.
        return fromJson(is, new TypeToken<HashMap<Integer, GenreJson>>(){}.getType());
    }
}
