/*
 * Holds an image string and a name, with no id.
 */
package garrator.net.garrator.Network.item_json;

public class AuthorResult {
    public String img;

    public String name;
}
