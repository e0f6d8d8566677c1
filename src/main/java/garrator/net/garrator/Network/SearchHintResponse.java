/*
 * Holds the URL of a GET request for search words and parses the JSON object into a map from each
 * kind to its list of words.
 */
package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SearchHintResponse
 *
 * GET the search words, by kind (answer: HashMap<String, ArrayList<String>>)
 */
public class SearchHintResponse extends NetworkResponse<HashMap<String, ArrayList<String>>> {
    URL url;

    public SearchHintResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    HashMap<String, ArrayList<String>> parsing(InputStream is) {
        // TypeToken keeps the nested generic types at runtime, so each value becomes an ArrayList
        // of strings rather than a generic list.
        return fromJson(is, new TypeToken<HashMap<String, ArrayList<String>>>(){}.getType());
    }
}
