/*
 * Groups one AuthorPreferInfoJson with its list of AuthorPreferItemJson entries.
 */
package garrator.net.garrator.Network.author_prefer_json;

import java.util.ArrayList;

public class AuthorPreferListJson {
    public AuthorPreferInfoJson author;
    public ArrayList<AuthorPreferItemJson> items;
}
