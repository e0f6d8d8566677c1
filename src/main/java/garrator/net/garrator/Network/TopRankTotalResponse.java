package garrator.net.garrator.Network;

import java.io.InputStream;
import java.net.URL;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import garrator.net.garrator.Network.item_json.ItemJson;

/**
 * TopRankTotalResponse
 *
 * GET the top item of each type, by type name (answer: HashMap<String, ItemJson>)
 */
public class TopRankTotalResponse extends NetworkResponse<HashMap<String, ItemJson>> {
    URL url;

    public TopRankTotalResponse(String url) {
        this.url = toURL(url);
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    HashMap<String, ItemJson> parsing(InputStream is) {
        return fromJson(is, new TypeToken<HashMap<String, ItemJson>>(){}.getType());
    }
}
