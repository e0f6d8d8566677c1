/*
 * Holds a single name as a public field, with no behaviour.
 */
package garrator.net.garrator.Network.author_prefer_json;

public class AuthorPreferInfoJson {
    public String name;
}
