/*
 * Wraps a list of AuthorResult entries, each an image and a name.
 */
package garrator.net.garrator.Network.item_json;

import java.util.ArrayList;

public class AuthorJson {
    public ArrayList<AuthorResult> results;
}
