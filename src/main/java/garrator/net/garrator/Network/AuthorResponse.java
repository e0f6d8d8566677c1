/*
 * Fetches the author of one item, with the item id placed in the URL path when the object is
 * built, and parses the JSON body into an AuthorJson with Gson.
 */
package garrator.net.garrator.Network;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import garrator.net.garrator.Network.item_json.AuthorJson;

/**
 * AuthorResponse
 *
 * item의 author 파싱
 */
public class AuthorResponse extends NetworkResponse<AuthorJson> {
    URL url;
    public AuthorResponse(int id){
        String urlNow = "http://anistream.example/api/item/"+id+"/author";
        try {
            url = new URL(urlNow);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    AuthorJson parsing(InputStream is) {
        Gson gson = new Gson();
        // Gson reads the whole stream and maps the JSON fields onto AuthorJson.
        AuthorJson data = gson.fromJson(new InputStreamReader(is), AuthorJson.class);
        return data;
    }
}
