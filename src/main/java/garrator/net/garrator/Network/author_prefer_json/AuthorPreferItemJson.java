/*
 * Pairs an image string with a name in two public fields.
 */
package garrator.net.garrator.Network.author_prefer_json;

public class AuthorPreferItemJson {
    public String img;

    public String name;
}
