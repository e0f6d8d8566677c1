/*
 * Holds a count plus a list of AuthorPreferListJson groups.
 */
package garrator.net.garrator.Network.author_prefer_json;

import java.util.ArrayList;

public class AuthorPreferJson {
    public int cnt;

    public ArrayList<AuthorPreferListJson> author;
}
