/*
 * Holds an integer count, a next string and a list of UserTagItemJson results.
 */
package garrator.net.garrator.Network.tag_json;

import java.util.ArrayList;

@SuppressWarnings("all")
public class UserTagJson {
    public int count;
    public String next;
    public ArrayList<UserTagItemJson> results;
}
